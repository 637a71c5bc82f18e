/*
 * Wraps the ORMLite base DAO so that every overridden method writes a verbose log line. The
 * single-object and prepared create, update and delete calls, plus updateRaw, also signal a change
 * when they report more than zero rows. These signals go through a private subject that is sampled
 * once a second on a background scheduler. Listeners reach that stream through
 * getOnChangeObservable. getCursor compiles a prepared query straight to an Android cursor for
 * adapters such as the cursor adapter in this package, which later map rows back with the same
 * query.
 */
package com.j256.ormlite.android.support.extras;

import android.database.Cursor;

import com.ralsalio.data.DataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.util.CccObservables;
import com.google.inject.Injector;
import com.j256.ormlite.android.AndroidCompiledStatement;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.subjects.PublishSubject;

public abstract class AndroidBaseDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {
    private static final String TAG = AndroidBaseDaoImpl.class.getName();

    /**
     * A hot source of change signals that keeps no past values, so a listener that subscribes
     * after an emit never sees that emit.
     */
    private PublishSubject<Void> publishDbChanges = PublishSubject.create();

    /**
     * sample(1000 ms) passes on at most one signal per second, the latest in each window. Five
     * writes inside one window reach listeners as one signal, and a window with no writes emits
     * nothing. Subscription work is moved to the background scheduler that DataLoader supplies.
     */
    private final Observable<Void> onDbChange = publishDbChanges
        .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
        .sample(1000, TimeUnit.MILLISECONDS);

    public AndroidBaseDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public AndroidBaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public AndroidBaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass,
                              Injector injector) throws SQLException {
        super(connectionSource, dataClass);
    }

    public AndroidBaseDaoImpl(Class<T> aClass) throws SQLException {
        super(aClass);
    }

    /**
     * Runs the query on a read-only connection and returns its cursor wrapped together with the index of the id
     * column.
     */
    public Cursor getCursor(PreparedQuery<T> query) throws SQLException {
        // A read-only connection is enough because only a SELECT is compiled. The cast below
        // assumes an Android-backed connection source and throws ClassCastException for any other
        // kind.
        DatabaseConnection readOnlyConn = connectionSource.getReadOnlyConnection();
        AndroidCompiledStatement stmt =
            (AndroidCompiledStatement) query.compile(readOnlyConn, StatementBuilder.StatementType.SELECT);
        Cursor base = stmt.getCursor();
        String idColumnName = getTableInfo().getIdField().getColumnName();
        // Cursor.getColumnIndex returns -1 when the id column is not among the selected columns,
        // and that value is passed to the wrapper unchanged.
        int idColumnIndex = base.getColumnIndex(idColumnName);
        return new NoIdCursorWrapper(base, idColumnIndex);
    }

    /**
     * Each call builds a new chain over the shared sampled stream and logs every signal it
     * delivers. Subscribers still receive at most one signal per second, because the sampling
     * happens upstream.
     */
    public Observable<Void> getOnChangeObservable() {
        return CccObservables.weaklySubscribe(onDbChange).doOnNext(aVoid -> Logger.v(TAG, "Data is changed in {}", this));
    }


    /**
     * Emits null because the signal carries no data, so subscribers should react only to the event
     * itself.
     */
    protected void notifyContentChange() {
        Logger.v(TAG, "notifyContentChange {}", this);
        publishDbChanges.onNext(null);
    }

    /**
     * Each mutating override calls the superclass first. A thrown SQLException therefore skips the
     * notification, and a signal is sent only when rows actually changed.
     */
    @Override
    public int create(T data) throws SQLException {
        Logger.v(TAG, "create " + data);
        int num = super.create(data);
        notifyContentChange(num);
        return num;
    }

    @Override
    public int update(T data) throws SQLException {
        Logger.v(TAG, "update " + data);
        int num = super.update(data);
        notifyContentChange(num);
        return num;
    }

    @Override
    public int update(PreparedUpdate<T> preparedUpdate) throws SQLException {
        Logger.v(TAG, "update " + preparedUpdate);
        int num = super.update(preparedUpdate);
        notifyContentChange(num);
        return num;
    }

    /**
     * Any positive row count from the raw statement triggers a signal, whatever table the
     * statement touched.
     */
    @Override
    public int updateRaw(String statement, String... arguments) throws SQLException {
        Logger.v(TAG, "updateRaw " + statement + " " + Arrays.toString(arguments));
        int num = super.updateRaw(statement, arguments);
        notifyContentChange(num);
        return num;
    }

    @Override
    public int delete(PreparedDelete<T> preparedDelete) throws SQLException {
        Logger.v(TAG, "delete " + preparedDelete);
        int num = super.delete(preparedDelete);
        notifyContentChange(num);
        return num;
    }

    @Override
    public int delete(T data) throws SQLException {
        Logger.v(TAG, "delete " + data);
        int num = super.delete(data);
        notifyContentChange(num);
        return num;
    }

    @Override
    public T queryForId(ID id) throws SQLException {
        Logger.v(TAG, "queryForId " + id);
        return super.queryForId(id);
    }

    @Override
    public T queryForFirst(PreparedQuery<T> preparedQuery) throws SQLException {
        Logger.v(TAG, "queryForFirst" + preparedQuery);
        return super.queryForFirst(preparedQuery);
    }

    @Override
    public List<T> queryForAll() throws SQLException {
        Logger.v(TAG, "queryForAll");
        return super.queryForAll();
    }

    /**
     * Unlike the create, update and delete overrides above, this and the following write overrides
     * only log and delegate. They do not call notifyContentChange themselves.
     */
    @Override
    public Dao.CreateOrUpdateStatus createOrUpdate(T data) throws SQLException {
        Logger.v(TAG, "createOrUpdate " + data);
        return super.createOrUpdate(data);
    }

    @Override
    public T createIfNotExists(T data) throws SQLException {
        Logger.v(TAG, "createIfNotExists " + data);
        return super.createIfNotExists(data);
    }

    @Override
    public int deleteById(ID id) throws SQLException {
        Logger.v(TAG, "deleteById " + id);
        return super.deleteById(id);
    }

    @Override
    public int delete(Collection<T> datas) throws SQLException {
        Logger.v(TAG, "delete " + datas);
        return super.delete(datas);
    }

    @Override
    public int deleteIds(Collection<ID> ids) throws SQLException {
        Logger.v(TAG, "deleteIds " + ids);
        return super.deleteIds(ids);
    }

    @Override
    public GenericRawResults<String[]> queryRaw(String query, String... arguments) throws SQLException {
        Logger.v(TAG, "queryRaw " + query + " " + Arrays.toString(arguments));
        return super.queryRaw(query, arguments);
    }

    @Override
    public <GR> GenericRawResults<GR> queryRaw(String query, RawRowMapper<GR> mapper, String... arguments)
        throws SQLException {
        Logger.v(TAG, "queryRaw " + query + " " + mapper + " " + Arrays.toString(arguments));
        return super.queryRaw(query, mapper, arguments);
    }

    @Override
    public <UO> GenericRawResults<UO> queryRaw(String query, DataType[] columnTypes,
                                               RawRowObjectMapper<UO> mapper, String... arguments) throws SQLException {
        Logger.v(TAG, "queryRaw " + query + " " + Arrays.toString(columnTypes) + " " + mapper + " " + Arrays.toString(arguments));
        return super.queryRaw(query, columnTypes, mapper, arguments);
    }

    @Override
    public GenericRawResults<Object[]> queryRaw(String query, DataType[] columnTypes,
                                                String... arguments) throws SQLException {
        Logger.v(TAG, "queryRaw " + query + " " + Arrays.toString(columnTypes) + " " + Arrays.toString(arguments));
        return super.queryRaw(query, columnTypes, arguments);
    }

    @Override
    public long queryRawValue(String query, String... arguments) throws SQLException {
        Logger.v(TAG, "queryRawValue " + query + " " + Arrays.toString(arguments));
        return super.queryRawValue(query, arguments);
    }

    /**
     * executeRaw and executeRawNoArgs also emit no signal from here, even for statements that
     * change rows.
     */
    @Override
    public int executeRaw(String statement, String... arguments) throws SQLException {
        Logger.v(TAG, "executeRaw " + statement + " " + Arrays.toString(arguments));
        return super.executeRaw(statement, arguments);
    }

    @Override
    public int executeRawNoArgs(String statement) throws SQLException {
        Logger.v(TAG, "executeRawNoArgs " + statement);
        return super.executeRawNoArgs(statement);
    }

    @Override
    public List<T> query(PreparedQuery<T> preparedQuery) throws SQLException {
        Logger.v(TAG, "query " + preparedQuery);
        return super.query(preparedQuery);
    }

    /**
     * Filters the write overrides' results. An update that matched 0 rows returns 0 and emits
     * nothing, while one that changed 3 rows emits a single signal, not three.
     */
    public void notifyContentChange(int num) {
        if (num > 0) {
            notifyContentChange();
        }
    }

    @Override
    public long countOf(PreparedQuery<T> preparedQuery) throws SQLException {
        Logger.v(TAG, "countOf " + preparedQuery);
        // The count is logged after the query runs, so the log shows both the query and its
        // result.
        long value = super.countOf(preparedQuery);
        Logger.v(TAG, "countOf {}", value);
        return value;
    }
}
