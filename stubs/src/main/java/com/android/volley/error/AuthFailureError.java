/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.error;

import com.android.volley.NetworkResponse;

/** The server refused the request (HTTP 401 or 403), or the request could not supply its headers. */
public class AuthFailureError extends VolleyError {

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
