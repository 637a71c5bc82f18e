/*
 * Binds rows of an Android cursor to views by mapping each row back into an entity through the
 * held prepared query, then passing that entity to the subclass's typed bindView. The cursor is
 * expected to come from the DAO's getCursor, because getItemObject casts each item to
 * NoIdCursorWrapper.
 */
package com.j256.ormlite.android.support.extras;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v4.widget.CursorAdapter;
import android.view.View;

import com.ralsalio.db.CccDbHelper;
import com.ralsalio.log.Logger;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

import roboguice.RoboGuice;

public abstract class OrmliteCursorAdapter<T> extends CursorAdapter {
    private static final String TAG = OrmliteCursorAdapter.class.getName();
    protected PreparedQuery<T> mQuery;

    public OrmliteCursorAdapter(Context context, Cursor c, PreparedQuery<T> query) {
        // Passing false turns off the adapter's automatic requery. Members are injected before the
        // query is stored.
        super(context, c, false);
        RoboGuice.injectMembers(context, this);
        mQuery = query;
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        try {
            // On a mapping failure the view is hidden so it shows no stale row.
            T item = mapRow(cursor);
            view.setVisibility(View.VISIBLE);
            bindView(view, context, item, cursor);
        } catch (SQLException e) {
            e.printStackTrace();
            view.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Subclasses fill the view from the mapped entity and still have the raw cursor at hand.
     */
    public abstract void bindView(View view, Context context, T item, Cursor cursor);

    protected T mapRow(Cursor cursor) throws SQLException {
        // Rows map through the shared object cache, so the same id can yield an instance that is
        // already cached.
        return mQuery.mapRow(new AndroidDatabaseResults(cursor, CccDbHelper.objectCache));
    }

    /**
     * Affects only later mapping; the current cursor is not replaced.
     */
    public void setQuery(PreparedQuery<T> query) {
        mQuery = query;
    }

    @Nullable
    public T getItemObject(int position) {
        T dao = null;
        // Positions at or past getCount return null, and so does a row that fails to map.
        if (position < getCount()) {
            NoIdCursorWrapper cursorWrapper = (NoIdCursorWrapper) getItem(position);
            try {
                dao = mapRow(cursorWrapper);
            } catch (SQLException e) {
                Logger.e(TAG, e);
            }
        }

        return dao;
    }


}
