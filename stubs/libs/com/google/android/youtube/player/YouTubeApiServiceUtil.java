// Stand-in for com.google.android.youtube.player.YouTubeApiServiceUtil (YouTube Android Player API, not served by any registry).
package com.google.android.youtube.player;

import android.content.Context;

public class YouTubeApiServiceUtil {

    /** The player service comes with the YouTube app. */
    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeIntents.isYouTubeInstalled(context)
                ? YouTubeInitializationResult.SUCCESS : YouTubeInitializationResult.SERVICE_MISSING;
    }
}
