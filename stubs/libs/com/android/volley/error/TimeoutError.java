// Stand-in for com.android.volley.error.TimeoutError of the VolleyPlus fork (not served by any registry).
package com.android.volley.error;

/** Connecting or reading took longer than the retry policy's timeout, on every attempt. */
public class TimeoutError extends VolleyError {
}
