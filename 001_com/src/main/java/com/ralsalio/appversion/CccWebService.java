/*
 * Builds Volley requests and wraps each one in an RxJava Observable, so the request is created and
 * queued only when something subscribes, and Volley's success or error callback goes to that
 * subscriber. The addRequestObservable overloads and the password-aware overloads fill in a
 * default priority, retry policy and the injected queue. They then pass through
 * responseProcessing, which turns server-reported errors into exceptions and logs and swallows
 * every error. The array, upload and password-aware array requests skip that step, so their errors
 * reach the subscriber. getQueueFor keeps one extra started queue per class key, and
 * cancelAllRequests cancels requests on the injected queue and on those cached queues.
 */
package com.ralsalio.appversion;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.annimon.stream.Stream;
import com.ralsalio.CccGeneralException;
import com.ralsalio.data.DataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.passwordchanged.rest.PasswordChangedProxyResponseListener;
import com.ralsalio.passwordchanged.rest.PasswordMaybeChangedJacksonPostRequest;
import com.ralsalio.rest.CccRemoteErrorException;
import com.ralsalio.rest.GenericJsonEntity;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.MultipartUploadRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.common.DefaultServerJsonResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

@Singleton
public class CccWebService{
    
    /**
     * Name of the directory, under the app cache dir, that holds the disk cache of each queue
     * built by getQueueFor.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";
    
    
    /**
     * Endpoint for multipart uploads; the JSON requests below write their service endpoint inline
     * instead.
     */
    public static final String UPLOAD_URL = "https://api.example/app_1_0/upload.cfm";
    
    
    
    public final static String TAG = CccWebService.class.getName();

    /**
     * Volley's DefaultRetryPolicy takes an initial timeout in ms, a retry count and a backoff
     * multiplier. This one waits 150 s and never retries, so a slow server action is sent only
     * once.
     */
    public static final DefaultRetryPolicy SERVER_ACTION_RETRY_POLICY = new DefaultRetryPolicy(150 * 1000, 0, 1);
    /**
     * Volley adds timeout × multiplier to the timeout on each retry. With 90 s, 3 retries and
     * multiplier 1, the attempts time out after 90, 180, 360 and 720 s.
     */
    public static final DefaultRetryPolicy DATA_RETRIEVE_RETRY_POLICY = new DefaultRetryPolicy(90 * 1000, 3, 1);

    /**
     * Field-injected default queue, used by every overload that takes no queue argument;
     * cancelAllRequests clears it first.
     */
    @Inject private RequestQueue requestQueue;
    
    /**
     * Extra queues created by getQueueFor, keyed by the class the caller passes; entries are never
     * removed.
     */
    private final Map<Class, RequestQueue> queuesCache = new HashMap<Class, RequestQueue>();
    
    /**
     * Shortest overload: it supplies DATA_RETRIEVE_RETRY_POLICY, and the chain below then adds
     * NORMAL priority and the injected queue.
     */
    protected <T extends DefaultServerJsonResponse> Observable<T> addRequestObservable(final Class<T> aClass, final List<PostParameter> params) {
        return addRequestObservable(aClass, params, DATA_RETRIEVE_RETRY_POLICY);
    }
    
    protected <T extends DefaultServerJsonResponse> Observable<T> addRequestObservable(final Class<T> aClass, final List<PostParameter> params, DefaultRetryPolicy retryPolicy) {
        return addRequestObservable(aClass, params, Request.Priority.NORMAL, retryPolicy);
    }
    
    protected <T extends DefaultServerJsonResponse> Observable<T> addRequestObservable(final Class<T> aClass, final List<PostParameter> params, Request.Priority priority) {
        return addRequestObservable(aClass, params, priority, DATA_RETRIEVE_RETRY_POLICY);
    }
    
    protected <T extends DefaultServerJsonResponse> Observable<T> addRequestObservable(final Class<T> aClass, final List<PostParameter> params, Request.Priority priority, DefaultRetryPolicy dataRetrieveRetryPolicy) {
        return addRequestObservable(aClass, params, priority, requestQueue, dataRetrieveRetryPolicy);
    }
    
    /**
     * Lets a caller route a request through a queue from getQueueFor while keeping the default
     * retry policy.
     */
    protected <T extends DefaultServerJsonResponse> Observable<T> addRequestObservable(final Class<T> aClass, final List<PostParameter> params, Request.Priority priority, final RequestQueue requestQueue) {
        return addRequestObservable(aClass, params, priority, requestQueue, DATA_RETRIEVE_RETRY_POLICY);
    }

    /**
     * End of the overload chain. It builds the cold request observable and then applies
     * responseProcessing, so callers see either one response without a server error or an empty
     * completion.
     */
    protected <T extends DefaultServerJsonResponse> Observable<T> addRequestObservable(final Class<T> aClass, final List<PostParameter> params, Request.Priority priority, final RequestQueue requestQueue, DefaultRetryPolicy dataRetrieveRetryPolicy) {
        Observable<T> requestObservable = createPlainRequest(aClass, params, priority, requestQueue, dataRetrieveRetryPolicy);
        return responseProcessing(requestObservable);
    }
    
    /**
     * add a request whose response goes through the password-changed listener
     */
    protected <T extends DefaultServerJsonResponse> Observable<T> addPasswordMAybeChangedRequestObservable(final Class<T> aClass, final List<PostParameter> params,
            final Context context, final String tag, Request.Priority priority) {
        return addPasswordMAybeChangedRequestObservable(aClass, params, context, tag, priority, requestQueue);
    }

    /**
     * add a request whose response goes through the password-changed listener
     */
    protected <T extends DefaultServerJsonResponse> Observable<T> addPasswordMAybeChangedRequestObservable(final Class<T> aClass, final List<PostParameter> params,
            final Context context, final String tag, Request.Priority priority, final RequestQueue requestQueue) {
        // Unlike createPlainRequest, this path passes no retry policy; the result still goes
        // through responseProcessing.
        Observable<T> requestObservable = createPlainRequestWithPMC(aClass, params, context, tag, priority, requestQueue);
        return responseProcessing(requestObservable);
    }

    @Nonnull
    private <T extends DefaultServerJsonResponse> Observable<T> createPlainRequest(final Class<T> aClass, final List<PostParameter> params, final Request.Priority priority, final RequestQueue requestQueue, final DefaultRetryPolicy retryPolicy) {
        // Observable.create defers the work: each subscription builds and queues a fresh request,
        // so subscribing twice sends two requests. The trailing subscribeOn runs that queueing on
        // the remote loading scheduler.
        return Observable.<T>create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // The listener and error adapters forward Volley's response or error callback
                    // to this subscriber; they are the only link from the queue back into the Rx
                    // chain.
                    JacksonPostRequest<T> request = new JacksonPostRequest<T>(
                            "https://api.example/app_1_0/service.cfm", aClass,
                            params,
                            new DataLoader.VolleyListenerToObservableEntity<T>(subscriber),
                            new DataLoader.VolleyErrorToObservableEntity<T>(subscriber),
                            priority, 
                            retryPolicy);
                    
                    
                    requestQueue.add(request);
                } catch (Exception e) {
                    // Only failures while building or queueing the request land here; network and
                    // parse errors arrive through the error adapter. They are wrapped so the
                    // subscriber receives a CccGeneralException.
                    subscriber.onError(new CccGeneralException(e));
                }
            }
        })
        .subscribeOn(DataLoader.getRemoteLoadingScheduler());
    }
    
    /**
     * Upload path with no priority, no retry policy and no responseProcessing. T only needs to be
     * a GenericJsonEntity, so no hasError check is made and transport errors reach the subscriber.
     */
    protected <T extends GenericJsonEntity> Observable<T> addUploadRequestObservable(final Class<T> aClass, final List<PostParameter> params) {
        return createUploadPlainRequest(aClass, params, requestQueue);
    }

    @Nonnull
    private <T extends GenericJsonEntity> Observable<T> createUploadPlainRequest(final Class<T> aClass, final List<PostParameter> params, final RequestQueue requestQueue) {
        return Observable.<T>create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // Sends to UPLOAD_URL, with params handed to MultipartUploadRequest as given.
                    MultipartUploadRequest<T> request = new MultipartUploadRequest<T>(
                            UPLOAD_URL, aClass,
                            params, null,
                            new DataLoader.VolleyListenerToObservableEntity<T>(subscriber),
                            new DataLoader.VolleyErrorToObservableEntity<T>(subscriber));
                    
                    requestQueue.add(request);
                } catch (Exception e) {
                    subscriber.onError(new CccGeneralException(e));
                }
            }
        })
        .subscribeOn(DataLoader.getRemoteLoadingScheduler());
    }
    
    /**
     * The body is parsed as T[], and the VolleyListenerToObservable adapter delivers it to a
     * List<T> subscriber. Unlike addRequestObservable, no hasError check or error swallowing is
     * applied.
     */
    protected <T> Observable<List<T>> addRequestArrayObservable(final Class<T[]> listClass, final List<PostParameter> params, final RequestQueue requestQueue) {
        return Observable.<List<T>>create(new Observable.OnSubscribe<List<T>>() {
            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                try {
                    JacksonPostRequest<T[]> request = new JacksonPostRequest<T[]>(
                            "https://api.example/app_1_0/service.cfm", listClass,
                            params,
                            new DataLoader.VolleyListenerToObservable<T>(subscriber),
                            new DataLoader.VolleyErrorToObservable<T>(subscriber));
                    
                    requestQueue.add(request);
                } catch (Exception e) {
                    subscriber.onError(new CccGeneralException(e));
                }
            }
        })
        .subscribeOn(DataLoader.getRemoteLoadingScheduler());
    }
    
    // Server-side errors become CccRemoteErrorException; every error is logged and the stream completes empty
    private <T extends DefaultServerJsonResponse> Observable<T> responseProcessing(Observable<T> requestObservable) {
        // Created when the chain is assembled rather than when an error occurs, so its stack trace
        // records the caller that built the request; it is logged next to the real error.
        final CccGeneralException cccGeneralException = new CccGeneralException("Exception on responseProcessing");
        // Example: a response whose hasError() is true becomes a CccRemoteErrorException, goes to
        // onErrorResumeNext and is logged, and the caller just sees onCompleted with no item. This
        // subscribeOn only decides the queueing thread when the source has none of its own; an
        // inner subscribeOn such as createPlainRequest's takes precedence.
        return requestObservable.subscribeOn(DataLoader.getDbScheduler())
                .flatMap(t -> t.hasError() ? Observable.<T>error(new CccRemoteErrorException(t)) : Observable.just(t))
                .onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
            @Override
            public Observable<T> call(Throwable throwable) {
                Logger.e(TAG, throwable);
                Logger.e(TAG, cccGeneralException);
                return Observable.empty();
            }
        });
    }
    
    /**
     * Array request on the injected queue.
     */
    protected <T> Observable<List<T>> addRequestArrayObservable(final Class<T[]> listClass, final List<PostParameter> params) {
        return addRequestArrayObservable(listClass, params, requestQueue);
    }
    
    @Nonnull
    private <T extends DefaultServerJsonResponse> Observable<T> createPlainRequestWithPMC(final Class<T> aClass, final List<PostParameter> params,
            final Context context, final String tag, final Request.Priority priority, final RequestQueue requestQueue) {
        // Same shape as createPlainRequest, but with no subscribeOn of its own, so the subscribeOn
        // in responseProcessing decides where the request is queued.
        return Observable.<T>create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Wraps both adapters. The same object is given to the request as both response
                // and error listener, so both outcomes reach it first.
                PasswordChangedProxyResponseListener passwordChangedProxyResponseListener = new PasswordChangedProxyResponseListener(context,
                        new DataLoader.VolleyListenerToObservableEntity<T>(subscriber),
                        new DataLoader.VolleyErrorToObservableEntity<T>(subscriber));
                
                PasswordMaybeChangedJacksonPostRequest<T> request = new PasswordMaybeChangedJacksonPostRequest<T>(
                        "https://api.example/app_1_0/service.cfm", aClass,
                        params,
                        passwordChangedProxyResponseListener, passwordChangedProxyResponseListener,
                        tag,
                        priority);
                requestQueue.add(request);
            }
        });
    }
    
    /**
     * Defaults the priority to NORMAL.
     */
    protected <T> Observable<List<T>> addPasswordMAybeChangedRequestArrayObservable(final Class<T[]> listClass, final List<PostParameter> params,
            final Context context) {
        return addPasswordMAybeChangedRequestArrayObservable(listClass, params, context, Request.Priority.NORMAL);
    }
    /**
     * Uses priority
     */
    protected <T> Observable<List<T>> addPasswordMAybeChangedRequestArrayObservable(final Class<T[]> listClass, final List<PostParameter> params,
            final Context context, final Request.Priority priority) {
        return addPasswordMAybeChangedRequestArrayObservable(listClass, params, context, priority, requestQueue);
    }
    
    /**
     * Uses priority
     */
    protected <T> Observable<List<T>> addPasswordMAybeChangedRequestArrayObservable(final Class<T[]> listClass, final List<PostParameter> params,
            final Context context, final Request.Priority priority, final RequestQueue requestQueue) {
        // Array counterpart of createPlainRequestWithPMC: the body is parsed as T[] and delivered
        // as List<T>, queued on the remote loading scheduler. It skips responseProcessing, so
        // errors reach the subscriber.
        return Observable.<List<T>>create(new Observable.OnSubscribe<List<T>>() {
            @Override
            public void call(Subscriber<? super List<T>> subscriber) {
                PasswordChangedProxyResponseListener passwordChangedProxyResponseListener = new PasswordChangedProxyResponseListener(context,
                        new DataLoader.VolleyListenerToObservable<T>(subscriber),
                        new DataLoader.VolleyErrorToObservable<T>(subscriber));
                
                PasswordMaybeChangedJacksonPostRequest<T[]> request = new PasswordMaybeChangedJacksonPostRequest<T[]>(
                        "https://api.example/app_1_0/service.cfm", listClass,
                        params,
                        passwordChangedProxyResponseListener, passwordChangedProxyResponseListener,
                        "",
                        priority);
                requestQueue.add(request);
            }
        })
        .subscribeOn(DataLoader.getRemoteLoadingScheduler());
    }
    
    /**
     * Returns the queue cached for aClass, creating and starting one on first use; context and
     * threadPoolSize matter only on that first call. Example: getQueueFor(ctx, A.class, 4)
     * followed by getQueueFor(ctx, A.class, 1) returns the same four-thread queue.
     */
    public RequestQueue getQueueFor(Context context, Class aClass, int threadPoolSize) {
        RequestQueue queue = queuesCache.get(aClass);
        if (queue == null) {
            // Every queue made here uses this same directory for its disk cache.
            File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
            Network network = new BasicNetwork(new HurlStack());
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network, threadPoolSize);
            // A Volley RequestQueue dispatches nothing until start() launches its cache and
            // network threads.
            queue.start();
            queuesCache.put(aClass, queue);
        }
        
        return queue;
    }
    
    public void cancelAllRequests() {
        Logger.i(CccWebService.class.getName(), "Cancelling all requests for " + this);
        // The filter accepts every request, so all queued and in-flight requests are cancelled and
        // Volley delivers nothing for them. The queues keep running and accept new requests.
        requestQueue.cancelAll(request -> true);
        Stream.of(queuesCache.entrySet())
            .map(entry -> entry.getValue())
                .forEach(queue -> queue.cancelAll(request -> true));
    }
}
