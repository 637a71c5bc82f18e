/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(VolleyError error) throws VolleyError;
}
