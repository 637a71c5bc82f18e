/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /**
     * How long the reply may answer later requests: only a Cache-Control max-age above 0 makes it
     * cacheable (no-cache and no-store win); without one the result is null.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        String cacheControl = response.headers.get("Cache-Control");
        long maxAgeSeconds = 0;
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        maxAgeSeconds = Long.parseLong(token.substring("max-age=".length()));
                    } catch (NumberFormatException ignored) {
                        // an unreadable max-age counts as none
                    }
                }
            }
        }
        if (maxAgeSeconds <= 0) {
            return null;
        }
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.ttl = System.currentTimeMillis() + maxAgeSeconds * 1000;
        entry.responseHeaders = response.headers;
        return entry;
    }

    /** The charset parameter of the Content-Type header, else HTTP's default ISO-8859-1. */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].replace("\"", "");
                }
            }
        }
        return "ISO-8859-1";
    }
}
