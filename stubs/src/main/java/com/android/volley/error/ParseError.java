/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.error;

/** The reply could not be parsed. */
public class ParseError extends VolleyError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}
