/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request. Subclasses parse the reply on a dispatcher thread (parseNetworkResponse) and
 * receive the result on the main thread (deliverResponse / deliverError).
 */
public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    /** Requests of a higher priority leave the queue first; equal ones in the order added. */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final int method;
    private final String url;
    private final Priority priority;
    private final Response.ErrorListener errorListener;
    private final RetryPolicy retryPolicy;
    private Object tag;
    private volatile boolean canceled;
    private RequestQueue requestQueue;
    private int sequence;

    public Request(int method, String url, Response.ErrorListener listener) {
        this(method, url, Priority.NORMAL, listener, null);
    }

    /** A null retry policy means the default one (see DefaultRetryPolicy). */
    public Request(int method, String url, Priority priority, Response.ErrorListener listener, RetryPolicy retryPolicy) {
        this.method = method;
        this.url = url;
        this.priority = priority;
        this.errorListener = listener;
        this.retryPolicy = retryPolicy != null ? retryPolicy : new DefaultRetryPolicy();
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /** Key of this request's reply in the cache. */
    public String getCacheKey() {
        return getUrl();
    }

    public Priority getPriority() {
        return priority;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** Connect and read timeout of the next attempt. */
    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    /** The tag that RequestQueue.cancelAll(Object) matches (by identity). */
    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** A cancelled request is not sent if still waiting, and nothing is delivered for it. */
    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean shouldCache() {
        return true;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** The body to send, or null for none. */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * Called at each step of the request's life ("add-to-queue", "cache-hit", "network-queue-take",
     * "done", ...): a hook for subclasses.
     */
    public void addMarker(String tag) {
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    void attach(RequestQueue queue, int sequence) {
        this.requestQueue = queue;
        this.sequence = sequence;
    }

    void finish(String tag) {
        addMarker(tag);
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    /** Orders the waiting requests: higher priority first, then first added first. */
    int compareTo(Request<?> other) {
        return priority == other.priority ? sequence - other.sequence : other.priority.ordinal() - priority.ordinal();
    }
}
