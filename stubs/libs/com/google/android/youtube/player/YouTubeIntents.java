// Stand-in for com.google.android.youtube.player.YouTubeIntents (YouTube Android Player API, not served by any registry).
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

public class YouTubeIntents {

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    /** Whether the YouTube app is installed (never on this host). */
    public static boolean isYouTubeInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
