#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources (see pom.xml):
#
#  1. unpacks the AARs that maven-dependency-plugin copied (transitive ones included) and puts the
#     contents of their classes.jar (and libs/*.jar) into target/classes, or into target/test-classes
#     for test-only AARs: Maven puts no AAR on a class path;
#  2. runs Debian's aapt (v1) on the app's res/ plus every AAR's res/, giving
#       - R.java for the manifest package, for R_EXTRA_PACKAGES and for every AAR whose code reads R
#         from its own package (all copies hold the same final ids),
#       - the compiled resource package (.ap_: binary manifest, resources.arsc, res/, assets/);
#  3. writes com/android/tools/test_config.properties, which Robolectric reads from the test class path;
#  4. links every file of JAVA_SOURCES but those on BUILD_EXCLUDES (pom.xml's one exclude list) into
#     MAIN_SOURCES, the tree that kotlinc and javac compile.
#
# All settings come from the environment (pom.xml sets them). Steps 1 and 2 are skipped when up to date.
set -euo pipefail

: "${ANDROID_MANIFEST:?}" "${ANDROID_RES:?}" "${ANDROID_ASSETS:?}" "${AAR_FILES:?}" "${TEST_AAR_FILES:?}"
: "${AAR_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${R_GEN_DIR:?}" "${RESOURCE_APK:?}"
: "${ROBOLECTRIC_CONFIG_DIR:?}" "${JAVA_SOURCES:?}" "${MAIN_SOURCES:?}"
BUILD_EXCLUDES=${BUILD_EXCLUDES:-}
R_EXTRA_PACKAGES=${R_EXTRA_PACKAGES:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in "$AAPT" unzip; do
  command -v "$tool" >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

# 1. each AAR -> $AAR_DIR/<groupId.artifactId-version>/, its classes -> the given class output dir
unpack() { # AAR_FILE CLASSES_OUT
  local aar=$1 out=$2 d name pkg jar
  name=$(basename "$aar" .aar); d=$AAR_DIR/$name
  [ -f "$d/.unpacked" ] && [ ! "$aar" -nt "$d/.unpacked" ] && [ -f "$out/.aar-$name" ] && return 0
  rm -rf "$d"; mkdir -p "$d" "$out"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    # exit 11: nothing left after -x (umbrella AARs such as support-v4 ship an empty classes.jar)
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  # the R package this AAR's code reads (its manifest package), if any
  pkg=$(manifest_package "$d/AndroidManifest.xml")
  : > "$d/.r-package"
  if [ -s "$d/R.txt" ] && [ -f "$d/classes.jar" ] &&
     unzip -p "$d/classes.jar" | grep -acF "${pkg//.//}/R\$" >/dev/null; then
    echo "$pkg" > "$d/.r-package"
  fi
  touch "$d/.unpacked" "$out/.aar-$name"
}
shopt -s nullglob
mkdir -p "$AAR_DIR"
main_aars=("$AAR_FILES"/*.aar)
for aar in "${main_aars[@]}"; do unpack "$aar" "$CLASSES_DIR"; done
for aar in "$TEST_AAR_FILES"/*.aar; do unpack "$aar" "$TEST_CLASSES_DIR"; done

# 2. aapt. Resource dirs, highest priority first (aapt v1: the first -S holding a resource wins):
#    the app, then design before appcompat-v7 (a library overrides what it depends on), then the rest.
rank() { case $1 in *.design-*) echo 0 ;; *.appcompat-v7-*) echo 1 ;; *) echo 2 ;; esac; }
sdirs=()
[ -d "$ANDROID_RES" ] && sdirs+=(-S "$ANDROID_RES")
packages=(${R_EXTRA_PACKAGES//[,:]/ })
for aar in $(for a in "${main_aars[@]}"; do echo "$(rank "$a") $a"; done | sort -k1,1n -k2 | cut -d' ' -f2); do
  d=$AAR_DIR/$(basename "$aar" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && sdirs+=(-S "$d/res")
  [ -s "$d/.r-package" ] && packages+=("$(cat "$d/.r-package")")
done
extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$ANDROID_ASSETS" ] && assets+=(-A "$ANDROID_ASSETS")

cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$ANDROID_MANIFEST" -I "$FRAMEWORK_RES"
     "${sdirs[@]}" "${assets[@]}"
     -J "$R_GEN_DIR" --extra-packages "$extra_packages"
     -F "$RESOURCE_APK")
stamp=$RESOURCE_APK.cmd
if [ -f "$RESOURCE_APK" ] && [ -f "$stamp" ] && [ "$(cat "$stamp")" = "${cmd[*]}" ] &&
   [ -z "$(find "$ANDROID_MANIFEST" "$ANDROID_RES" "$ANDROID_ASSETS" "$AAR_FILES" -newer "$RESOURCE_APK" 2>/dev/null | head -1)" ]; then
  echo "aapt: resources up to date"
else
  rm -rf "$R_GEN_DIR" "$stamp"; mkdir -p "$R_GEN_DIR" "$(dirname "$RESOURCE_APK")"
  echo "${cmd[*]}"
  "${cmd[@]}"
  echo "${cmd[*]}" > "$stamp"
fi
# aapt writes Manifest.java for the manifest's <permission>s too; the project has its own copy of that class
rm -f "$R_GEN_DIR/$(manifest_package "$ANDROID_MANIFEST" | tr . /)/Manifest.java"

# 3. Robolectric 4.18.1 reads android_merged_manifest, android_resource_apk and android_custom_package
mkdir -p "$ROBOLECTRIC_CONFIG_DIR/com/android/tools"
cat > "$ROBOLECTRIC_CONFIG_DIR/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$(realpath "$ANDROID_MANIFEST")
android_resource_apk=$(realpath "$RESOURCE_APK")
android_custom_package=$(manifest_package "$ANDROID_MANIFEST")
EOF

# 4. the compiled source tree: links to the sources, less the exclude list
rm -rf "$MAIN_SOURCES"; mkdir -p "$MAIN_SOURCES"
excludes=$(printf '%s\n' $BUILD_EXCLUDES | sort -u)
(cd "$JAVA_SOURCES" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) |
  comm -23 - <(printf '%s\n' "$excludes") | while read -r f; do
    mkdir -p "$MAIN_SOURCES/$(dirname "$f")"; ln -s "$JAVA_SOURCES/$f" "$MAIN_SOURCES/$f"
  done
