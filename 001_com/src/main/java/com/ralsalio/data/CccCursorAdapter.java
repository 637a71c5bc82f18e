/*
 * Base cursor adapter for user database entities. It looks up a DAO for the entity class when
 * constructed, and on each getView it loads the neighbouring items on one background thread before
 * binding. The prefetch tasks and itemToPosition both lock the cursor object, because each moves
 * the cursor's shared position. Subclasses get the DAO, the database helper, the entity class and
 * a layout inflater.
 */
package com.ralsalio.data;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.IUserDbEntity;
import com.ralsalio.log.Logger;
import com.google.inject.Inject;
import com.j256.ormlite.android.support.extras.AndroidBaseDaoImpl;
import com.j256.ormlite.android.support.extras.OrmliteCursorAdapter;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class CccCursorAdapter<E extends IUserDbEntity>
    extends OrmliteCursorAdapter<E> {

    private static final String TAG = CccCursorAdapter.class.getName();
    /**
     * A single worker means the two neighbour loads run one after the other, never in parallel.
     */
    private final ExecutorService threadPool = Executors.newFixedThreadPool(1);

    protected final Class<E> entityClass;

    @Inject
    protected CccDbHelper cccDbHelper;

    @Nonnull
    protected final AndroidBaseDaoImpl<E, String> dao;

    public CccCursorAdapter(Context context, @Nullable Cursor cursor,
                            PreparedQuery<E> preparedQuery, Class<E> entityClass) {
        super(context, cursor, preparedQuery);

        this.entityClass = entityClass;
        dao = getDao(entityClass);

    }

    /**
     * Logs and returns null when the helper throws SQLException.
     */
    @Nullable
    private AndroidBaseDaoImpl<E, String> getDao(Class<E> entityClass) {
        AndroidBaseDaoImpl<E, String> result = null;
        try {
            result = (AndroidBaseDaoImpl<E, String>) cccDbHelper.getDao(entityClass);
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
        return result;
    }

    /**
     * Derived from the runtime class's hashCode, so every instance of the same subclass returns
     * the same value.
     */
    protected int getId() {
        return this.getClass().hashCode();
    }

    protected LayoutInflater getLayoutInflater() {
        return (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Scans every row linearly and compares the "id" column with the item's id. It returns the
     * first matching index, or 0 when nothing matches, so 0 can also mean the first row. For ids
     * [7, 9, 12], searching for 9 returns 1. The cursor must have an "id" column, and its previous
     * position is restored either way.
     */
    public int itemToPosition(E itemToFind) {
        Cursor cursor = getCursor();
        int idColumnIndex = cursor.getColumnIndex("id");

        synchronized (cursor) {
            int prevPosition = cursor.getPosition();
            int result = 0;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                long id = cursor.getLong(idColumnIndex);
                if (itemToFind.getId() == id) {
                    result = i;
                    cursor.moveToPosition(prevPosition);
                    break;
                }
            }
            cursor.moveToPosition(prevPosition);
            return result;
        }
    }

    /**
     * Final, so every subclass goes through the neighbour prefetch before super.getView binds the
     * row.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // Centred on position, so for position 5 the items at 6 and 4 are loaded before
        // binding.
        getNextAndPrevViewInThread(position);

        getItem(position);

        return super.getView(position, convertView, parent);
    }

    /**
     * Submits up to two tasks and then waits for both, so getView does not return until they
     * finish. Position 0 loads only the next item, and the last position loads only the previous
     * one. Interruption or a task failure is logged and swallowed, and binding goes ahead.
     */
    protected void getNextAndPrevViewInThread(int position) {
        try {
            Future<?> nextViewFuture = null;
            if (position + 1 < getCount()) {
                nextViewFuture = createItemFuture(position + 1);
            }

            Future<?> prewViewFuture = null;
            if (position > 0) {
                prewViewFuture = createItemFuture(position - 1);
            }

            if (nextViewFuture != null) {
                nextViewFuture.get(); // блокируещий вызов если потоков нет
            }

            if (prewViewFuture != null) {
                prewViewFuture.get(); // блокируещий вызов если потоков нет
            }

        } catch (InterruptedException | ExecutionException ie) {
            Logger.e(TAG, ie);
        }
    }

    /**
     * The task holds the same cursor lock as itemToPosition while it reads the item at the given
     * position.
     */
    private Future<?> createItemFuture(int position) {
        return threadPool.submit(
                new Callable<E>() {
                    public E call() throws Exception {
                        synchronized (getCursor()) {
                            return getItemObject(position);
                        }
                    }
                });
    }
}
