/*
 * Stand-in for NoIdCursorWrapper of the ORMLite "android support extras" add-on, which no registry
 * serves: only the members this project calls.
 */
package com.j256.ormlite.android.support.extras;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Lets a cursor whose id column is not called "_id" feed a CursorAdapter: the column "_id" is
 * answered with the given id column (when that index is -1, the cursor's own lookup answers).
 */
public class NoIdCursorWrapper extends CursorWrapper {

    private static final String ID_COLUMN = "_id";

    private final int idColumnIndex;

    public NoIdCursorWrapper(Cursor cursor, int idColumnIndex) {
        super(cursor);
        this.idColumnIndex = idColumnIndex;
    }

    @Override
    public int getColumnIndex(String columnName) {
        return ID_COLUMN.equals(columnName) && idColumnIndex >= 0 ? idColumnIndex : super.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        return ID_COLUMN.equals(columnName) && idColumnIndex >= 0 ? idColumnIndex : super.getColumnIndexOrThrow(columnName);
    }
}
