package com.ralsalio.db;

import android.support.annotation.NonNull;

import com.ralsalio.data.DataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.GenericJsonEntity;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.google.inject.Injector;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.functions.Func1;
import rx.util.async.Async;

/**
 * A dao that automatically handles the mapping and saving to DB of objects.
 * Methods ending in Observable can be used to run on different thread pool (background vs UI).
 * @param <E> entity persisted type
 * @param <R> remote transfer object type to map from
 * @param <I> entity identifier
 */
public abstract class CccMappedEntityDaoImpl<E extends UserDbEntity,R extends GenericJsonEntity,I> extends CccBaseDaoImpl<E,I> {
    private static final String TAG = CccMappedEntityDaoImpl.class.getName();

    //the mapper from the remote, transfer entity to the db, persistent entity
    @Nonnull
    public Func1<? super R, ? extends Observable<E>> remoteToDbEntityConversion;

    public CccMappedEntityDaoImpl(ConnectionSource connectionSource, Class<E> persistedClass, UserService userService,
                                  @NonNull Func1<? super R, ? extends Observable<E>> remoteToDbEntityConversion, Injector injector) throws SQLException {
        super(connectionSource, persistedClass, userService,injector);
        this.remoteToDbEntityConversion = remoteToDbEntityConversion;
    }

    /**
     * Failure is only logged. A SQLException yields an empty list, so callers cannot tell a failed
     * save from empty input.
     */
    @Deprecated
    @Nonnull
    public List<E> saveFromRemote(R[] dataList){
        List<E> saved ;
        try{
            saved =  saveFromRemote(Arrays.asList(dataList));
        } catch (SQLException ex) {
            Logger.e(TAG, ex);
            saved = new ArrayList<>();
        }
        return saved;
    }

    /**
     * Returns a function that converts a whole batch on the background scheduler. The batch is
     * saved with one saveAllObservable call once every conversion has finished.
     */
    public Func1<? super List<R>,? extends Observable<List<E>>> saveAllFromRemoteObservable(){
        return new Func1<List<R>,Observable<List<E>>>(){
            @Override
            public Observable<List<E>> call(List<R> restdatas) {
                // flatMap merges conversion results, so saved order can differ from input order.
                // Any conversion error ends the stream and nothing is saved.
                return Observable.from(restdatas).observeOn(DataLoader.getBackgroundHandlerScheduler())
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler()).flatMap(remoteToDbEntityConversion)
                .toList()
                .flatMap(saveAllObservable());
            }
        };
    }
    /**
     * Convert a list of REST objects into db entities and persist them to DB
     */
    @Nonnull
    public List<E> saveFromRemote(List<R> dataList) throws SQLException {
        // Blocks the calling thread until every conversion completes. One remote object may yield
        // zero or several entities.
        Iterable<E> listIterable = Observable.from(dataList).flatMap(remoteToDbEntityConversion)
                .toBlocking().toIterable();
        List<E> params = Collections.iterToList(listIterable);
        return saveAll(params);
    }

    public Func1<? super R,? extends Observable<E>> saveFromRemoteObservable(){
        return new Func1<R, Observable<E>>() {
            @Override
            public Observable<E> call(R d) {
                // Because of the trailing subscribeOn, the conversion and save of this single
                // object both run on the DB scheduler.
                return Observable.just(d).flatMap(remoteToDbEntityConversion)
                        .flatMap(new Func1<E, Observable<E>>() {
                            @Override
                            public Observable<E> call(E u) {
                                return saveObservable(u);
                            }
                        }).subscribeOn(DataLoader.getDbScheduler());
            }
        };
    }

    /**
     * Looks for the DB record already present with the same obj id
     */
    public Observable<E> findExistingRecordObservable(final E recvdEntity){
        // observeOn only moves delivery of the result onto the DB scheduler. It does not decide
        // where findExistingRecord runs.
        return Async.fromCallable(()->findExistingRecord(recvdEntity)).observeOn(DataLoader.getDbScheduler());
    }
}
