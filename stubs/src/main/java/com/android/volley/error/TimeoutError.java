/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.error;

/** The connection or the read timed out on every attempt. */
public class TimeoutError extends VolleyError {
}
