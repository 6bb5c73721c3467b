// Stand-in for com.android.volley.error.NoConnectionError of the VolleyPlus fork (not served by any registry).
package com.android.volley.error;

/** No connection could be made (host unknown or unreachable, connection refused). */
public class NoConnectionError extends NetworkError {

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
