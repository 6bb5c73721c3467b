// Stand-in for com.android.volley.VolleyLog of the VolleyPlus fork (not served by any registry).
package com.android.volley;

import android.util.Log;

import java.util.Locale;

public class VolleyLog {

    public static String TAG = "Volley";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(Locale.US, format, args));
    }
}
