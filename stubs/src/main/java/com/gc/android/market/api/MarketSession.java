/*
 * Stand-in for android-market-api (com.gc.android.market.api), which no registry serves: only the
 * members this project calls. The store it talks to is empty: no query finds an app.
 */
package com.gc.android.market.api;

import android.util.Log;

import com.gc.android.market.api.model.Market;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Queues requests with append and answers them all, in order, on flush. */
public class MarketSession {

    public interface Callback<T> {
        void onResult(Market.ResponseContext context, T response);
    }

    private static final String TAG = "MarketSession";

    private final List<Runnable> pending = new ArrayList<Runnable>();
    private String account;

    public void login(String email, String password) {
        if (email == null || password == null) {
            throw new IllegalArgumentException("email and password are required");
        }
        account = email;
    }

    public void append(final Market.AppsRequest request, final Callback<Market.AppsResponse> callback) {
        pending.add(() -> {
            Log.i(TAG, "No app found for " + request);
            callback.onResult(new Market.ResponseContext(), new Market.AppsResponse(Collections.<Market.App>emptyList()));
        });
    }

    public void flush() {
        if (account == null) {
            throw new IllegalStateException("not logged in");
        }
        List<Runnable> requests = new ArrayList<Runnable>(pending);
        pending.clear();
        for (Runnable request : requests) {
            request.run();
        }
    }
}
