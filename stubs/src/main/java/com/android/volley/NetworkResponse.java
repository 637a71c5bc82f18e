/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley;

import java.util.Map;

/** A raw HTTP reply: status, body bytes and headers (looked up case-insensitively). */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "NetworkResponse{statusCode=" + statusCode + ", " + data.length + " bytes, headers=" + headers + '}';
    }
}
