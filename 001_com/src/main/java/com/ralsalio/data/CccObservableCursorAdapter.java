/*
 * Keeps a list adapter's cursor in step with a stream of prepared queries. Each query runs on the
 * database scheduler, and the resulting cursor reaches the adapter on the main thread. The first
 * pass goes through the adapter's filter with the caller's listener. Later passes are triggered by
 * dao change notifications or by filter(); they re-read the query stream and swap the cursor in
 * with changeCursor. The constructor blocks until the query stream completes, so that stream must
 * be finite.
 */
package com.ralsalio.data;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.widget.Filter;

import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.UserDbEntity;
import com.ralsalio.log.Logger;
import com.j256.ormlite.android.support.extras.AndroidBaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;
import rx.util.async.Async;

/**
 * Custom cursor adapter that takes db prepared query so it can perform query every time the data set changes and
 * update the listview.
 *
 * @param <E> Entity
 */
public abstract class CccObservableCursorAdapter<E extends UserDbEntity>
        extends CccCursorAdapter<E> {

    private static final String TAG = CccObservableCursorAdapter.class.getName();

    /**
     * Each emission, including the null pushed by filter(), re-runs every query the query stream
     * emits.
     */
    public final Subject<Void, Void> executePreparedQuerySubject = PublishSubject.create();
    public final Observable<Cursor> cursorAdapterHasBeenChangedObservable;

    public CccObservableCursorAdapter(@Nonnull Context context,
				      @Nonnull Observable<PreparedQuery<E>> queryObservable,
				      @Nonnull Class<E> entityClass,
				      @Nullable Filter.FilterListener listener) {
        // toBlocking().last() waits for the query stream to complete and throws if it emitted
        // nothing; the last query seeds the base adapter.
        super(context, null, queryObservable.toBlocking().last(), entityClass);

        queryObservable.flatMap(preparedQuery -> executeQueryAndGetCursor(preparedQuery, dao))
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(cursor -> {
                    // The provider ignores the constraint and always returns this cursor, so
                    // filtering with an empty string just installs it and reports to the listener.
                    setFilterQueryProvider(constraint -> cursor);
                    getFilter().filter("", listener);
                }, new LogErrorAction(TAG));

        // Either a dao change or a manual filter() call causes a requery.
        final Observable<Void> dataSourceChangedObservable = Observable.merge(getDataSourceChangedObservable(dao),
                executePreparedQuerySubject);

        // replay(1).autoConnect() shares one upstream run and replays the newest cursor to later subscribers;
        // null cursors are dropped before changeCursor.
        cursorAdapterHasBeenChangedObservable = dataSourceChangedObservable
                .map(new DataLoader.Logging<>(TAG, "cursorAdapterHasBeenChangedObservable 1 " + dao))
                .flatMap(aVoid -> queryObservable)
                .flatMap(preparedQuery -> executeQueryAndGetCursor(preparedQuery, dao))
                .filter(cursor -> null != cursor)
                .subscribeOn(DataLoader.getDbScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(cursor -> changeCursor(cursor))
                .replay(1)
                .autoConnect();

        // Subscribing here starts the chain at construction; autoConnect connects only on its first
        // subscriber.
        cursorAdapterHasBeenChangedObservable
                .map(new DataLoader.Logging<>(TAG, "cursorAdapterHasBeenChangedObservable 2 " + entityClass.getSimpleName()))
                .subscribe(new NoAction(), new LogErrorAction(TAG));
    }

    /**
     * Subclasses may override this to listen to another source; this version returns the adapter's
     * own dao change stream.
     */
    protected <L> Observable<Void> getDataSourceChangedObservable(AndroidBaseDaoImpl<L, String> daoToListen) {
        return dao.getOnChangeObservable();
    }


    public void filter() {
        executePreparedQuerySubject.onNext(null);
    }

    @NonNull
    private static <E extends UserDbEntity> Observable<Cursor> executeQueryAndGetCursor(
            @Nonnull PreparedQuery<E> query, AndroidBaseDaoImpl<E, String> dao) {
        // Errors from the query are logged and turned into an empty stream, so a failed query
        // emits no cursor and the outer chains keep running instead of terminating.
        return Observable
                .just(query)
                .map(new DataLoader.Logging<>(TAG, "cursorAdapterHasBeenChangedObservable 3"))
                .flatMap(preparedQuery ->
                        Async.fromCallable(() -> dao.getCursor(preparedQuery))
                                .subscribeOn(DataLoader.getDbScheduler()))
                .onErrorResumeNext(throwable -> {
                    Logger.e(TAG, throwable);
                    return Observable.empty();
                });
    }


}
