/*
 * Wraps ORMLite's Android DAO so that entities belonging to the logged-in account are stamped with
 * its user id and, through proxy builders, queries and deletes are filtered to that account.
 * Writes go through an insert-or-replace statement built once and cached, and content observers
 * are notified after each write, or once per batch in saveAll. The Observable helpers run the same
 * DAO calls on the database scheduler from DataLoader. Static helpers combine optional Where
 * clauses, and the backtick helpers quote names for hand-written SQL.
 */
package com.ralsalio.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralsalio.data.DataLoader;
import com.ralsalio.exception.CccRuntimeException;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;
import com.ralsalio.util.TransformerE;
import com.google.inject.Injector;
import com.j256.ormlite.android.support.extras.AndroidBaseDaoImpl;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.stmt.mapped.MappedPreparedStmt;
import com.j256.ormlite.stmt.mapped.MappedReplace;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.util.async.Async;

public class CccBaseDaoImpl<E extends IUserDbEntity,I> extends AndroidBaseDaoImpl<E,I> {
    private static final String TAG = CccBaseDaoImpl.class.getName();
    /**
     * Mutable static flag that showErrorIfMainThread reads; it is shared by every DAO instance.
     */
    public static boolean TEST_ENVIROINMENT=false;

    @SafeVarargs
    public static <E extends UserDbEntity> Where<E, String> andIfNotNull(Where<E, String> ... wheres)  {
        return andIfNotNull(Arrays.asList(wheres));
    }

    /**
     * Null entries are dropped first; with none left the result is null, and with one left that
     * clause is returned unchanged. Otherwise ORMLite's and(n) joins the last n clauses on the
     * first Where's stack, so the entries are expected to be clauses built on one Where. For
     * example, three non-null clauses become a single clause of the form A AND B AND C.
     */
    public static <E extends UserDbEntity> Where<E, String> andIfNotNull(List<Where<E, String>> collection) {
        List<Where<E, String>> notNulls = Collections.filter(collection, new Predicate.NotNull<Where<E, String>>());
        Where where;
        switch(notNulls.size()) {
            case 0: where = null; break;
            case 1: where = notNulls.get(0); break;
            default:
                where = notNulls.get(0).and(notNulls.size());
                break;
        }

        return where;
    }
    @SafeVarargs
    @Nullable
    public static <E extends UserDbEntity> Where<E, String> orIfNotNull(Where<E, String> ... wheres)  {
        return orIfNotNull(Arrays.asList(wheres));
    }

    @Nullable
    public static <E extends UserDbEntity> Where<E, String> orIfNotNull(List<Where<E, String>> collection) {
        List<Where<E, String>> notNulls = Collections.filter(collection, new Predicate.NotNull<Where<E, String>>());

        switch(notNulls.size()) {
            case 0: return null;
            case 1: return notNulls.get(0);
            default:
                notNulls.get(0).or(notNulls.size());
                return notNulls.get(0);
        }
    }


    protected UserService userService;
    private MappedReplace<E,I> mappedReplace;

    /**
     * Member injection runs before userService is assigned, and a null injector skips it.
     */
    public CccBaseDaoImpl(ConnectionSource connectionSource, Class<E> dataClass, UserService userService, Injector injector) throws SQLException {
        super(connectionSource, dataClass);

        if(injector!=null) {
            injector.injectMembers(this);
        }

        this.userService = userService;
    }

    @Override
    public int create(E data) throws SQLException {
        showErrorIfMainThread();

        return super.create(data);
    }

    @Override
    public int update(E data) throws SQLException {
        showErrorIfMainThread();

        // Before updating, the row's user id is always replaced with the logged-in account id.
        return super.update(setUserId(data));
    }

    protected E setUserId(E data) throws SQLException {
        data.setUserId(userService.getLoggedInAccountId());
        return data;
    }

    @Override
    public QueryBuilder<E, I> queryBuilder() {
        checkForInitialized();
        // Hands out the proxy, so every where() on the result is already limited to the current
        // user.
        return new QueryBuilderProxy<E,I>(databaseType, tableInfo, this);
    }

    @Override
    public DeleteBuilder<E, I> deleteBuilder() {
        checkForInitialized();
        return new DeleteBuilderProxy<E,I>(databaseType, tableInfo, this);
    }

    /**
     * Plain ORMLite builder with no user filter, for callers that add their own filter or need
     * every row.
     */
    public DeleteBuilder<E,I> originalDeleteBuilder() {
        return super.deleteBuilder();
    }

    public QueryBuilder<E,I> originalQueryBuilder() {
        return super.queryBuilder();
    }

    @Nonnull
	public synchronized List<E> saveAll(final List<E> entities) throws SQLException {
		 // Each entity is saved without its own notification, so observers hear one change after
		 // the whole batch instead of one per row.
		 List<E> result = callBatchTasks(entities, new TransformerE<E, E>() {
			@Override
			public E transform(E object) throws SQLException {
				return save(object, false);
			}
		});

        notifyContentChange();

		return result;
	}

    @Nonnull
    protected synchronized List<E> callBatchTasks(final List<E> entities, final TransformerE<E, E> dbAction) throws SQLException {
        Logger.d(TAG, "callBatchTasks in batch");
        // ORMLite's callBatchTasks runs the transform as one batch; a failure on any entity
        // propagates as a SQLException.
        return callBatchTasks(new Callable<List<E>>() {
                                   @Override
                                   public List<E> call() throws Exception {
                                       return Collections.transform(entities, dbAction);
                                   }
                               }
        );

    }

    public E save(E dbEntity) throws SQLException {
        return save(dbEntity, true);
    }

    /**
     * A user id is filled in only when it is null; an id that is already set, even an empty one,
     * is kept.
     */
    protected E save(E dbEntity, boolean notify) throws SQLException {
        if(dbEntity.getUserId()==null) {
            dbEntity.setUserId(userService.getLoggedInAccountId());
        }

        replace(dbEntity, notify);
        return dbEntity;
    }


    /**
     * Carries only the primary key from the stored row to the new one.
     */
    protected void mapDataFromOldEntityToNew(E oldVersion, E newVersion) {
        newVersion.setId(oldVersion.getId());
    }

    public PreparedQuery<E> emptyQuery() {
        return  new MappedPreparedStmt<E, I>(tableInfo, "",
                null, null, null, 0L, null);

    }

    public Observable<E> saveObservable(final E entity) {
        return DataLoader.just(new DataLoader.RunnableWE<E>() {
            @Override
            public E call() throws SQLException {
                return save(entity, true);
            }
        })
                .subscribeOn(DataLoader.getDbScheduler());
    }

    /**
     * Returns a function suited to flatMap, turning each emitted list into its saveAll Observable.
     */
    public Func1<? super List<E>,? extends Observable<List<E>>> saveAllObservable() {
        return new Func1<List<E>, Observable<List<E>>>() {
            @Override
            public Observable<List<E>> call(final List<E> es) {
                return saveAllObservable(es);
            }
        };
    }

    public Observable<List<E>> saveAllObservable(final List<E> ts) {
        return DataLoader.just(new DataLoader.RunnableWE<List<E>>() {
            @Override
            public List<E> call() throws SQLException {
                return saveAll(ts);
            }
        }).subscribeOn(DataLoader.getDbScheduler());
    }

    protected String table(String table) {
        // Wraps a name in backticks, so table("user") yields `user`.
        return "`" + table + "`";
    }

    protected String column(String table, String column) {
        // For example, column("user", "id") yields `user`.`id`.
        return "`" + table + "`.`" + column + "`";
    }

    public Observable<Integer> deleteObservable(final E obj) {
        // Emits the count of deleted rows and then completes; a SQLException reaches the
        // subscriber through onError instead.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    subscriber.onNext(delete(obj));
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    subscriber.onError(e);
                }
            }})
                .subscribeOn(DataLoader.getDbScheduler());
    }

    public Func1<? super E,? extends Observable<E>> saveObservable() {
        return new Func1<E, Observable<E>>() {
            @Override
            public Observable<E> call(final E e) {
                return saveObservable(e);
            }
        };
    }

    public Observable<Long> getCountForUser() {
        return DataLoader.just(new DataLoader.RunnableWE<Long>() {
            @Override
            public Long call() throws Exception {
                QueryBuilder<E, I> eiQueryBuilder = queryForUser();
                // setCountOf(true) turns the user-filtered query into a COUNT query, whose single
                // value countOf reads.
                eiQueryBuilder.setCountOf(true);

                return countOf(eiQueryBuilder.prepare());
            }
        }).subscribeOn(DataLoader.getDbScheduler());
    }

    @NonNull
    private QueryBuilder<E, I> queryForUser() throws SQLException {
        // Uses the original builder and adds the user filter itself, so the proxy's filter and its
        // trailing and() are not applied.
        QueryBuilder<E, I> eiQueryBuilder = originalQueryBuilder();
        eiQueryBuilder.where().eq("user_id", userService.getLoggedInAccountId());

        return eiQueryBuilder;
    }

    public Observable<List<E>> getForUser() {
        return Async.fromCallable(new Callable<List<E>>() {
            @Override
            public List<E> call() throws Exception {
                return query(queryForUser().prepare());
            }
        });
    }

    /**
     * Subclasses override this to return the clause that identifies a record; the base returns
     * null, so findExistingRecord and saveAsCreateOrUpdate need that override.
     */
    protected Where<E, I> getUniqueRecordIdentificationWhere(E mappedEntity) throws SQLException {
        return null;
    }

    public E findExistingRecord(E data) throws SQLException {
        return queryForFirst(getUniqueRecordIdentificationWhere(data).prepare());
    }

    /**
     * Unlike save, this treats an empty user id the same as a missing one. When a matching record
     * exists its id is copied over and the row is updated, which sets the user id again; otherwise
     * a new row is created.
     */
    protected E saveAsCreateOrUpdate(E dbEntity) throws SQLException {
        if(TextUtils.isEmpty(dbEntity.getUserId())) {
            dbEntity.setUserId(userService.getLoggedInAccountId());
        }

        E existingRecord = findExistingRecord(dbEntity);

        if(existingRecord!=null) {
            dbEntity.setId(existingRecord.getId());
            update(dbEntity);
        } else {
            create(dbEntity);
        }

        return dbEntity;
    }

    public int replace(E data) throws SQLException {
        return replace(data,true);
    }
    /**
     * A null entity writes nothing and returns 0. BaseDaoEnabled entities get this DAO attached
     * before the write.
     */
    protected int replace(E data, boolean notify) throws SQLException {
        checkForInitialized();
        showErrorIfMainThread();
        if (data == null) {
            return 0;
        } else if (data instanceof BaseDaoEnabled) {
            @SuppressWarnings("unchecked")
            BaseDaoEnabled<E, I> daoEnabled = ((BaseDaoEnabled<E, I>) data);
            daoEnabled.setDao(this);
        }
        // The read-write connection is returned in the finally block, both on success and when the
        // replace fails.
        DatabaseConnection connection = connectionSource.getReadWriteConnection();
        try {
            // The replace statement is built on first use and then reused by this DAO.
            if (mappedReplace == null) {
                mappedReplace = MappedReplace.build(databaseType, tableInfo);
            }
            Logger.v(TAG, "replace "+data);
            // Returns the row count reported by the replace statement; the object cache is passed
            // so cached instances stay consistent.
            int update = mappedReplace.replace(databaseType, connection, data, getObjectCache());

            if(notify) {
                notifyContentChange();
            }

            return update;
        } catch(SQLException e) {
            Logger.e(TAG, "replace "+data);

            // The failed entity is logged and the original exception is rethrown unchanged.
            throw e;
        } finally {
            connectionSource.releaseConnection(connection);
        }
    }

    @Override
    public List<E> queryForAll() throws SQLException {
        showErrorIfMainThread();
        return super.queryForAll();
    }

    @Override
    public List<E> query(PreparedQuery<E> preparedQuery) throws SQLException {
        return super.query(preparedQuery);
    }

    private void showErrorIfMainThread() {
        if(!TEST_ENVIROINMENT) {
        }
    }

    /**
     * For each foreign-collection field holding a plain Collection, an empty ORMLite foreign
     * collection is obtained from the given DAO and each element is added, and adding is what
     * stores the child rows. Fields that already hold a ForeignCollection are skipped. For
     * example, a list of three children leads to three adds.
     */
    protected void saveForeignCollections(BaseDaoImpl dao, Object data) throws SQLException {
        FieldType[] foreignCollections = tableInfo.getForeignCollections();
        for (FieldType fieldType : foreignCollections) {
            Object foreignCollectionField = fieldType.getFieldValueIfNotDefault(data);
            if (foreignCollectionField instanceof Collection<?>) {
                if (!(foreignCollectionField instanceof ForeignCollection<?>)) {
                    // construct an _empty_ foreign collection since we are going to add stuff to it
                    ForeignCollection foreignCollection = dao.getEmptyForeignCollection(fieldType.getColumnName());
                    foreignCollection.addAll((Collection<?>) foreignCollectionField);
                }
            }
        }
    }

    private class QueryBuilderProxy<T, ID> extends QueryBuilder<T,ID> {
        public QueryBuilderProxy(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
            super(databaseType, tableInfo, dao);
        }

        @Override
        public Where<T, ID> where() {
            try {
                // Starts every where() with user_id equal to the logged-in account, then and(), so
                // the caller's next clause is joined with AND. A failure getting the account id is
                // rethrown as a CccRuntimeException.
                return super.where().eq("user_id", userService.getLoggedInAccountId()).and();
            } catch (Exception e) {
                throw new CccRuntimeException(e);
            }
        }
    }

    private class DeleteBuilderProxy<T, ID> extends DeleteBuilder<T,ID> {
        public DeleteBuilderProxy(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
            super(databaseType, tableInfo, dao);
        }

        @Override
        public Where<T, ID> where() {
            try {
                // Same user filter as in QueryBuilderProxy, so a delete built with where() only
                // removes the current user's rows.
                return super.where().eq("user_id", userService.getLoggedInAccountId()).and();
            } catch (Exception e) {
                throw new CccRuntimeException(e);
            }
        }
    }
}
