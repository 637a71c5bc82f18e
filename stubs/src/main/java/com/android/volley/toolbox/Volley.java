/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskBasedCache;

import java.io.File;

public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    /** A started queue of 4 threads, with its cache in the app cache directory's "volley" folder. */
    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, new HurlStack());
    }

    public static RequestQueue newRequestQueue(Context context, HurlStack stack) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack), 4);
        queue.start();
        return queue;
    }
}
