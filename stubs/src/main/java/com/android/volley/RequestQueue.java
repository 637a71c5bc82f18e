/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on up to threadPoolSize background threads, by priority, and delivers every
 * result on the main thread. A fresh cache entry answers a request without the network. The
 * threads are daemons and end after 10 idle seconds, so a queue that is never stopped holds none.
 */
public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private final Cache cache;
    private final Network network;
    private final ThreadPoolExecutor executor;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
    private final List<Dispatch> waitingForStart = new ArrayList<Dispatch>();
    private final AtomicInteger sequence = new AtomicInteger();
    private boolean started;

    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        this.cache = cache;
        this.network = network;
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 10, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, "Volley-" + THREAD_COUNT.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Requests added before start() wait until it is called. */
    public synchronized void start() {
        started = true;
        for (Dispatch dispatch : waitingForStart) {
            executor.execute(dispatch);
        }
        waitingForStart.clear();
    }

    public <T> Request<T> add(Request<T> request) {
        request.attach(this, sequence.incrementAndGet());
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        request.addMarker("add-to-queue");
        Dispatch dispatch = new Dispatch(request);
        synchronized (this) {
            if (started) {
                executor.execute(dispatch);
            } else {
                waitingForStart.add(dispatch);
            }
        }
        return request;
    }

    /** Cancels every request in this queue (waiting or running) that the filter accepts. */
    public void cancelAll(RequestFilter filter) {
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    /** Cancels the requests whose tag is this very object. */
    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(request -> request.getTag() == tag);
    }

    void finish(Request<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

    /** Runs on a background thread: answers the request from the cache or the network. */
    private <T> void perform(Request<T> request) {
        if (request.isCanceled()) {
            request.finish("discard-canceled");
            return;
        }
        Response<T> response;
        try {
            Cache.Entry entry = request.shouldCache() ? cache.get(request.getCacheKey()) : null;
            if (entry != null && !entry.isExpired()) {
                request.addMarker("cache-hit");
                response = request.parseNetworkResponse(new NetworkResponse(200, entry.data, entry.responseHeaders));
            } else {
                request.addMarker("network-queue-take");
                response = request.parseNetworkResponse(network.performRequest(request));
                if (request.shouldCache() && response.cacheEntry != null) {
                    cache.put(request.getCacheKey(), response.cacheEntry);
                }
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> result = response;
        mainThread.post(() -> {
            try {
                if (request.isCanceled()) {
                    request.addMarker("canceled-at-delivery");
                } else if (result.isSuccess()) {
                    request.deliverResponse(result.result);
                } else {
                    request.deliverError(result.error);
                }
            } finally {
                request.finish("done");
            }
        });
    }

    private class Dispatch implements Runnable, Comparable<Dispatch> {
        private final Request<?> request;

        Dispatch(Request<?> request) {
            this.request = request;
        }

        @Override
        public void run() {
            perform(request);
        }

        @Override
        public int compareTo(Dispatch other) {
            return request.compareTo(other.request);
        }
    }
}
