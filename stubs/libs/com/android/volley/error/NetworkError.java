// Stand-in for com.android.volley.error.NetworkError of the VolleyPlus fork (not served by any registry).
package com.android.volley.error;

/** The connection failed while the request was under way. */
public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
