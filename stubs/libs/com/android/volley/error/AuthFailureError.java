// Stand-in for com.android.volley.error.AuthFailureError of the VolleyPlus fork (not served by any registry).
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server refused the credentials (HTTP 401 or 403). */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
