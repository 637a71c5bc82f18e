/*
 * Cursor adapter whose query comes from a supplied function, which is called again on each filter
 * and on each DAO change. The constructor uses the function once for the initial query, injects
 * members and installs a filter provider that reruns it. It then builds a cursor stream and
 * subscribes to it at once, and finally triggers a first filter. The stream starts from the DAO's
 * change events, gated by CccObservables.pausableObservable with startPauseEmittingQuries and
 * dropped while pauseDrawing is true. A failed cursor load is dropped instead of ending the
 * stream.
 */
package com.ralsalio.data;

import android.content.Context;
import android.database.Cursor;
import android.widget.Filter;
import android.widget.FilterQueryProvider;

import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.IUserDbEntity;
import com.ralsalio.email.ui.EmailListFilteringService;
import com.ralsalio.log.Logger;
import com.ralsalio.util.CccObservables;
import com.j256.ormlite.android.support.extras.AndroidBaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

import javax.annotation.Nullable;

import roboguice.RoboGuice;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.subjects.PublishSubject;

public abstract class CccFunctionCursorAdapter<E extends IUserDbEntity>
    extends CccCursorAdapter<E> {

    private static final String TAG = CccFunctionCursorAdapter.class.getName();

    public final PublishSubject<Boolean> startPauseEmittingQuries = PublishSubject.create();
    /**
     * Volatile because the stream's filter reads it on whatever thread the change events arrive
     * on, while another thread may set it.
     */
    public volatile boolean pauseDrawing = false;

    @Nullable
    private Filter.FilterListener filterListener;

    public final Observable<Cursor> cursorsObservable;
    protected final Func0<PreparedQuery<E>> getQueryFunction;

    public CccFunctionCursorAdapter(Context context, Class<E> entityClass,
                                    final Func0<PreparedQuery<E>> getQueryFunction,
                                    @Nullable Filter.FilterListener filterListener) {

        // The parameter is used because the field is not assigned until later.
        super(context, null, getQueryFunction.call(), entityClass);

        this.filterListener = filterListener;

        RoboGuice.injectMembers(context, this);

        FunctionFilterQueryProvider filterQueryProvider = new FunctionFilterQueryProvider();

        setFilterQueryProvider(filterQueryProvider);

        this.getQueryFunction = getQueryFunction;

        Logger.d(TAG, "onCreateLoader emailPreparedQuery = " + getQueryFunction);

        // A null query skips that change. The new cursor is swapped in on the main thread, and
        // replay(1) replays the latest cursor to later subscribers.
        cursorsObservable =
                CccObservables.pausableObservable(dao.getOnChangeObservable(), startPauseEmittingQuries)
                        .filter(ignored -> !pauseDrawing)
                        .flatMap(ignored -> DataLoader.just(getQueryFunction::call))
                        .map(new DataLoader.Logging<>(TAG, "cursorAdapterHasBeenChangedObservable 1  " +
                                this + " " + entityClass.getSimpleName()))
                        .filter(query -> query != null)
                        .flatMap(query -> DataLoader.just(() -> dao.getCursor(query))
                                .onErrorResumeNext(Observable.<Cursor>empty()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(this::changeCursor)
                        .replay(1)
                        .autoConnect();

        // subscribe right away so the cached cursor stream starts running
        cursorsObservable
                .map(new DataLoader.Logging<>(TAG, "cursorAdapterHasBeenChangedObservable 2 "
                        + entityClass.getSimpleName()))
                .subscribe(new NoAction(), new LogErrorAction(TAG));

        // Runs the filter provider once with empty text, reporting to the stored listener if there
        // is one.
        filter();
    }

    /**
     * The provider ignores the text, so every call reruns getQueryFunction.
     */
    public void filter() {
        getFilter().filter("", filterListener);
    }

    /**
     * Ignores the constraint and builds a fresh query from the function each time. Returns null if
     * the DAO lookup throws SQLException, logging under EmailListFilteringService's tag.
     */
    protected class FunctionFilterQueryProvider implements FilterQueryProvider {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            Cursor cursor = null;
            PreparedQuery<E> filterQuery = getQueryFunction.call();
            try {
                cursor = ((AndroidBaseDaoImpl<E, String>) cccDbHelper.getDao(entityClass)).getCursor(filterQuery);
            } catch (SQLException e) {
                Logger.e(EmailListFilteringService.TAG, e);
            }
            return cursor;
        }
    }
}
