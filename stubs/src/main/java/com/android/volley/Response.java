/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

/** The parsed result of a request: either a value (with its cache entry) or an error. */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    /** How the reply may be cached; null if it may not be. */
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
