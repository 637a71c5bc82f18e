/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

/** Performs a request over the wire. */
public interface Network {

    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
