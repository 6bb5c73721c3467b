// Stand-in for com.android.volley.NetworkResponse of the VolleyPlus fork (not served by any registry).
package com.android.volley;

import java.util.Map;

/** Status, body and headers (a mutable, case-insensitive map) of an HTTP answer. */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
    }
}
