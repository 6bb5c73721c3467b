// Stand-in for com.android.volley.RetryPolicy of the VolleyPlus fork (not served by any registry).
package com.android.volley;

import com.android.volley.error.VolleyError;

public interface RetryPolicy {

    int getCurrentTimeout();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
