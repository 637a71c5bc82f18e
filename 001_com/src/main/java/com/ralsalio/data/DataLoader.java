/*
 * Static helpers for RxJava 1 loading: reload merges an immediate database read with a remote
 * fetch that triggers a second database read for each item it emits, so a subscriber sees stored
 * rows first and refreshed rows after. Database queries and callables are wrapped in cold
 * observables that run on shared, lazily created executor schedulers. Volley listener adapters
 * turn callback responses and errors into Subscriber calls. Small Func1 and Action0 classes log
 * values passing through a chain.
 */
package com.ralsalio.data;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.CccGeneralException;
import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.db.IUserDbEntity;
import com.ralsalio.db.UserDbEntity;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.GenericJsonEntity;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.RxThreadFactory;
import rx.schedulers.Schedulers;

public abstract class DataLoader {

    private static final String TAG = DataLoader.class.getName();

    /**
     * Subscription work starts on the background handler scheduler and every emission is delivered
     * on the given scheduler. Example: if the remote source emits one list, the subscriber
     * receives the database result twice, once at once and once after the remote step. The stream
     * completes only when both branches complete, and an error from either ends it.
     */
    public static <T> Observable<T> reload(Observable<T> fromDbToSubscriberObservable, Observable<T> fromRemoteToDbObservable, Scheduler scheduler) {
        return createLoadObservable(fromDbToSubscriberObservable, fromRemoteToDbObservable).observeOn(scheduler);
    }

    private static <T> Observable<T> createLoadObservable(Observable<T> fromDbToSubscriberObservable, Observable<T> fromRemoteToDbObservable) {

        // Subscribing to both sources together lets the local read reach the subscriber without
        // waiting for the network.
        return Observable.merge(fromDbToSubscriberObservable, fromRemoteToDbToSubscriber(fromRemoteToDbObservable, fromDbToSubscriberObservable)).subscribeOn(getBackgroundHandlerScheduler());
    }

    /**
     * Each remote value is dropped and the database observable is subscribed again, so the
     * subscriber gets rows re-read after the remote step, not the remote payload. A remote source
     * that completes without emitting causes no second read.
     */
    private static <T> Observable<? extends T> fromRemoteToDbToSubscriber(Observable<T> fromRemoteToDbObservable, final Observable<T> fromDbToSubscriberObservable) {
        return fromRemoteToDbObservable(fromRemoteToDbObservable).flatMap(new Func1<T, Observable<T>>() {
            @Override
            public Observable<T> call(T t) {
                return fromDbToSubscriberObservable;
            }
        });
    }

    /**
     * In RxJava 1 the subscribeOn nearest the source decides where subscription happens, so this
     * one wins over any added further down the chain.
     */
    protected static <T> Observable<T> fromRemoteToDbObservable(Observable<T> fromRemoteToDbObservable) {
        return fromRemoteToDbObservable.subscribeOn(DataLoader.getBackgroundHandlerScheduler());
    }

    public static <E extends UserDbEntity, R extends GenericJsonEntity> Func1<? super List<R>, ? extends Observable<List<E>>> saveToDbObservable(CccMappedEntityDaoImpl<E, R, ?> dao) {
        return dao.saveAllFromRemoteObservable();
    }

    /**
     * Cold: each subscription runs queryForAll again, emits the whole table as one list and
     * completes. A SQLException is logged with the DAO class name and delivered through onError
     * instead of being thrown.
     */
    public static <E extends IUserDbEntity> Observable<List<E>> createGetAllFromDbObservable(final CccBaseDaoImpl<E, ?> dao) {
        return Observable.create(new Observable.OnSubscribe<List<E>>() {
            @Override
            public void call(Subscriber<? super List<E>> subscriber) {
                try {
                    List<E> result = dao.queryForAll();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    com.ralsalio.log.Logger.e("Error executing queryForAll() with dao " + dao.getClass().getName(), e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(getBackgroundHandlerScheduler());
    }

    /**
     * Runs the prepared query on each subscription and emits its rows as one list, possibly empty.
     * The DAO is a raw type, so the element type comes only from the query.
     */
    public static <E> Observable<List<E>> fromDbQuery(final CccMappedEntityDaoImpl usersDao, final PreparedQuery<E> usersByEmailPreparedQuery) {
        return Observable.create(new Observable.OnSubscribe<List<E>>() {
            @Override
            public void call(Subscriber<? super List<E>> subscriber) {
                try {
                    List<E> result = usersDao.query(usersByEmailPreparedQuery);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    com.ralsalio.log.Logger.e("Error executing queryForAll() with dao " + usersDao.getClass().getName(), e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(getBackgroundHandlerScheduler());
    }

    /**
     * Error callback for subscribe(onNext, onError) that logs each throwable under the given tag,
     * wrapped in a new CccGeneralException with a fixed message.
     */
    public static Action1<Throwable> logErrorAction(final String tag) {
        final CccGeneralException e = new CccGeneralException();
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                e.initCause(throwable);
                Logger.e(tag, new CccGeneralException("Error during observable execution", throwable));
            }
        };
    }

    /**
     * On SQLException this logs and returns null, so the stream continues and later steps must
     * accept a null entity.
     */
    @Deprecated
    public static <E extends UserDbEntity> Func1<E, E> saveToDb(final CccBaseDaoImpl<E, ?> dao) {
        return new Func1<E, E>() {
            @Override
            public E call(E email) {
                E updatedEntity;
                try {
                    updatedEntity = dao.save(email);
                } catch (SQLException e) {
                    Logger.e(TAG, e);
                    updatedEntity = null;
                }
                return updatedEntity;
            }
        };
    }

    /**
     * Logs each value by its toString at debug level and returns the same object, so it can sit
     * inside map without changing the stream.
     */
    public static class Logging<T> implements Func1<T, T> {

        private final String message;
        private final String tag;

        public Logging() {
            this(TAG, "");
        }

        public Logging(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }

        public T call(T data) {
            Logger.d(tag, message + " Logged data: " + data);
            return data;
        }
    }

    /**
     * Logs one line per element, or one line for an empty list, and returns the list unchanged; a
     * null list throws at isEmpty.
     */
    public static class LoggingList<T> implements Func1<List<T>, List<T>> {

        private final String message;
        private final String tag;

        public LoggingList() {
            this(TAG, "");
        }

        public LoggingList(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }

        public List<T> call(List<T> data) {
            if (data.isEmpty()) {
                Logger.d(tag, message + " Logged empty list");
            }
            for (T d : data) {
                Logger.d(tag, message + " Logged list entity: " + d);
            }
            return data;
        }
    }

    /**
     * Logs a fixed message when invoked, for hooks such as doOnCompleted.
     */
    public static class Log implements Action0 {

        private final String message;
        private final String tag;

        public Log(String message) {
            this(TAG, message);
        }

        public Log(String tag, String message) {
            this.message = message;
            this.tag = tag;
        }

        @Override
        public void call() {
            Logger.d(tag, message);
        }
    }


    @Deprecated
    public static Scheduler scheduler;

    /**
     * Caches the main-thread scheduler in the shared public field on first use; later calls return
     * that field, including any value assigned to it directly.
     */
    public static Scheduler mainThreadScheduler() {
        if (scheduler == null) {
            scheduler = AndroidSchedulers.mainThread();
        }
        return scheduler;
    }

    /**
     * For flatMap: emits the list's elements in order; an empty list gives a stream that completes
     * with no items.
     */
    public static <E> Func1<List<E>, Observable<E>> flatList() {
        return list -> Observable.from(list);
    }

    @Deprecated
    public static Scheduler backgroundScheduler;

    /**
     * Synchronized so concurrent first calls do not each build a pool. With an unbounded
     * LinkedBlockingQueue, ThreadPoolExecutor queues tasks once its core threads are busy rather
     * than starting more, so with one core thread the tasks submitted here run one at a time in
     * submission order.
     */
    public static synchronized Scheduler getBackgroundHandlerScheduler() {
        if (backgroundScheduler == null) {
            backgroundScheduler = Schedulers.from(new ThreadPoolExecutor(1, 10, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                    new RxThreadFactory("backgroundHandlerScheduler")));
        }
        return backgroundScheduler;
    }

    @Deprecated
    private static Scheduler backgroundRemoteScheduler;

    /**
     * Same lazy pattern with three core threads; it is the default scheduler of
     * PagedRemoteDataLoader, and further tasks wait in the queue.
     */
    public static synchronized Scheduler getRemoteLoadingScheduler() {
        if (backgroundRemoteScheduler == null) {
            backgroundRemoteScheduler = Schedulers.from(new ThreadPoolExecutor(3, 20, 20, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                    new RxThreadFactory("remoteLoadingScheduler")));
        }
        return backgroundRemoteScheduler;
    }

    @Deprecated
    private static Scheduler backgroundDbScheduler;

    public static synchronized Scheduler getDbScheduler() {
        if (backgroundDbScheduler == null) {
            backgroundDbScheduler = Schedulers.from(new ThreadPoolExecutor(1, 15, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                    new RxThreadFactory("dbScheduler")));
        }
        return backgroundDbScheduler;
    }

    private static Scheduler backgroundLowPriorityScheduler;

    /**
     * Threads run at minimum priority, so this pool's work is scheduled behind normal-priority
     * threads where the system honors Java priorities.
     */
    public static synchronized Scheduler getBackgroundLowPriorityScheduler() {
        if (backgroundLowPriorityScheduler == null) {
            backgroundLowPriorityScheduler = Schedulers.from(new ThreadPoolExecutor(1, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                    new PriorityThreadFactory("dbScheduler",Thread.MIN_PRIORITY)));
        }
        return backgroundLowPriorityScheduler;
    }

    /**
     * Names threads with the prefix plus a per-factory sequence starting at 1, marks them daemon
     * so they do not keep the JVM alive, and applies the given priority.
     */
    private static class PriorityThreadFactory implements ThreadFactory {
        final String prefix;
        volatile long counter;
        /**
         * Increments the counter atomically without a separate AtomicLong; newUpdater requires the
         * field to be a volatile long.
         */
        static final AtomicLongFieldUpdater<PriorityThreadFactory> COUNTER_UPDATER =
                AtomicLongFieldUpdater.newUpdater(PriorityThreadFactory.class, "counter");


        private int priority;


        public PriorityThreadFactory(String prefix, int priority) {
            this.prefix = prefix;
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            final Thread t = new Thread(r, prefix + COUNTER_UPDATER.incrementAndGet(this));
            t.setDaemon(true);
            t.setPriority(priority);
            return t;
        }
    }

    public interface RunnableWE<T> {
        T call() throws Exception;
    }

    /**
     * Unlike Observable.just, the value is computed on each subscription by calling the runnable
     * again. Any Throwable, including one thrown by the subscriber's onNext, goes to onError.
     */
    public static <T> Observable<T> just(final RunnableWE<T> runnable) {
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(runnable.call());
                subscriber.onCompleted();
            } catch (Throwable throwable) {
                subscriber.onError(throwable);
            }
        });
    }

    /**
     * Emits the response array as a fixed-size List backed by that array, then completes. A null
     * array makes Arrays.asList throw, which is caught and sent to onError.
     */
    public static class VolleyListenerToObservable<T> implements Response.Listener<T[]> {

        private final Subscriber<? super List<T>> subscriber;

        public VolleyListenerToObservable(Subscriber<? super List<T>> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T[] response) {
            try {
                subscriber.onNext(Arrays.asList(response));
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        }
    }

    /**
     * Emits the single response, null included, then completes; an exception thrown by onNext or
     * onCompleted becomes onError.
     */
    public static class VolleyListenerToObservableEntity<T> implements Response.Listener<T> {

        private Subscriber<? super T> subscriber;

        public VolleyListenerToObservableEntity(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onResponse(T response) {
            try {
                subscriber.onNext(response);
                subscriber.onCompleted();
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        }
    }

    /**
     * Forwards the Volley error to onError; the type parameter only matches a subscriber of lists.
     */
    public static class VolleyErrorToObservable<T> implements Response.ErrorListener {

        private final Subscriber<? super List<T>> subscriber;

        public VolleyErrorToObservable(Subscriber<? super List<T>> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            subscriber.onError(error);
        }
    }

    public static class VolleyErrorToObservableEntity<T> implements Response.ErrorListener {

        private final Subscriber<? super T> subscriber;

        public VolleyErrorToObservableEntity(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            subscriber.onError(error);
        }
    }
}
