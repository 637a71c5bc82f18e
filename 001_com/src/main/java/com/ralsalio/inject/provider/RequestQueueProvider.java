/*
 * Guice provider that hands out one shared Volley request queue built from the injected context.
 */
package com.ralsalio.inject.provider;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

@Singleton
public class RequestQueueProvider implements Provider<RequestQueue> {

    /**
     * Null until the first get; because get is synchronized, concurrent first calls cannot create
     * two queues.
     */
    private RequestQueue requestQueue;

    private Context context;

    @Inject
    public RequestQueueProvider(Context context) {
        this.context = context;
    }

    /**
     * Every injection gets the same started queue, made on the first call.
     */
    @Override
    public synchronized RequestQueue get() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
