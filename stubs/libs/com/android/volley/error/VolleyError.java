// Stand-in for com.android.volley.error.VolleyError of the VolleyPlus fork (not served by any registry).
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** A failed request; networkResponse is set when the server answered. */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
