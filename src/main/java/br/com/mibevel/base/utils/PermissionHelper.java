/*
 * Static helpers for runtime permissions: check one permission, or check a group and ask the user
 * only for those denied.
 */
package br.com.mibevel.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PermissionHelper {

    private PermissionHelper() {
        // Prevent instantiation of the helper
    }

    public static boolean checkPermission(Context context, String manifestPermission) {
        return ContextCompat.checkSelfPermission(context, manifestPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when nothing needs asking. False means a request was sent, and the outcome
     * arrives in the activity's permission result callback with requestCode. Example: two
     * permissions with one denied request only that one and return false.
     */
    public static boolean checkAndRequestMultiplePermission(Activity activity, int requestCode, Collection<String> permissions) {
        if (!requiresExplicitPermissions())
            return true;

        List<String> deniedPermissions = new ArrayList<>();

        for(String permission : permissions){
            if(!checkPermission(activity, permission))
                deniedPermissions.add(permission);
        }

        if(deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);

            for(String permission : deniedPermissions.toArray(new String[deniedPermissions.size()]))
                Log.d(PermissionHelper.class.getSimpleName(), "Permission: " + permission);

            return false;
        }

        return true;
    }

    public static boolean requiresExplicitPermissions() {
        // Runtime permission requests start at API 23; below it, permissions are granted at
        // install, so the checks are skipped.
        return Build.VERSION.SDK_INT >= 23;
    }
}
