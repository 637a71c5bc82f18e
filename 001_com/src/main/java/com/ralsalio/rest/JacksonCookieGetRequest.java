/*
 * GET request that sends a fixed Cookie header and logs the raw reply body before the superclass
 * parses it. Each constructor stores the cookie string it is given, and getHeaders adds that
 * string to whatever headers the superclass returns. parseNetworkResponse only logs, in chunks of
 * at most 1000 characters, and then hands the unchanged response to the superclass, so the parse
 * result comes from JacksonGetRequest.
 */
package com.ralsalio.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralsalio.log.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JacksonCookieGetRequest<T> extends JacksonGetRequest<T> {

    private static final String TAG = JacksonCookieGetRequest.class.getName();
    private final String cookies;

    public JacksonCookieGetRequest(String url, String cookies, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, clazz, listener, errorListener);

        // Only this constructor logs the URL.
        Logger.i(TAG, url);
        this.cookies = cookies;
    }

    public JacksonCookieGetRequest(String url, String cookies, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean unwrapRoot) {
        super(url, clazz, listener, errorListener, unwrapRoot);
        this.cookies = cookies;
    }

    public JacksonCookieGetRequest(String url, String cookies, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean unwrapRoot, SimpleDateFormat sdf) {
        super(url, clazz, listener, errorListener, unwrapRoot, sdf);
        this.cookies = cookies;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded with the charset named in the response headers; an unsupported charset ends
            // up in the catch below.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.i(TAG, "CookieGetRequest.Recieving parseNetworkResponse:\nurl = " + getUrl() + " \njson = " + json);
            String veryLongString = json;
            int maxLogSize = 1000;
            Logger.i(TAG, "RobinUserProfile parseNetworkResponse start long string " + "------------------");
            // Example: a 2500-character body gives chunks 0-1000, 1000-2000 and 2000-2500. An
            // exact multiple such as 2000 adds a final empty chunk, and an empty body logs one
            // empty chunk.
            for (int i = 0; i <= veryLongString.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i + 1) * maxLogSize;
                end = end > veryLongString.length() ? veryLongString.length() : end;
                Logger.d(TAG, veryLongString.substring(start, end));
            }
            Logger.i(TAG, "RobinUserProfile parseNetworkResponse end long string " + "------------------");
        } catch (IOException e) {
            Logger.e(TAG, "error for:\nurl = " + getUrl() + "\njson = " + response.data);
        }
        // Runs whether or not decoding for the log worked, so a decoding failure here does not
        // change the parse result.
        return super.parseNetworkResponse(response);
    }

    @Override
    public void addMarker(String tag) {
        super.addMarker(tag);
        if ("network-queue-take".equals(tag)) {
            Logger.d(TAG, "Request.Sending " + getUrl());
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = super.getHeaders();
        // An empty map is replaced because Collections.emptyMap() rejects put. A non-empty map
        // from the superclass is changed in place.
        if (map == null || map.equals(Collections.emptyMap())) {
            map = new HashMap<String, String>();
        }
        // Any Cookie header already set by the superclass is overwritten with this value.
        map.put("Cookie", cookies);
        return map;
    }
}
