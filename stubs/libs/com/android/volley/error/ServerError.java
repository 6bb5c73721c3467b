// Stand-in for com.android.volley.error.ServerError of the VolleyPlus fork (not served by any registry).
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server answered with an HTTP error status (400 or above). */
public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
