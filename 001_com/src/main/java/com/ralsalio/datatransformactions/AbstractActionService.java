/*
 * Replays stored pending actions against the server, and stores them again when sending fails.
 * tryToReexecuteActions reads all action rows through the subclass's DAO and splits them into
 * batches with groupActions. It then deletes each batch, maps it to request data and sends it
 * through tryToSendRequest. On a failed send, saveAction writes the data back as action rows and
 * onErrorReturnOk is emitted in place of the error.
 */
package com.ralsalio.datatransformactions;

import com.android.volley.error.TimeoutError;
import com.ralsalio.data.DataLoader;
import com.ralsalio.datatransformactions.db.AbstractAction;
import com.ralsalio.datatransformactions.db.AbstractActionDao;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.UserDbEntity;
import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * D is the data for one request, R is the server response and A is the stored action row type.
 */
public abstract class AbstractActionService<D, R extends DefaultServerJsonResponseWithResult, A extends AbstractAction<? extends UserDbEntity>> {
    @Inject protected CccDbHelper cccDbHelper;

    /**
     * 1. Gets all actions in the DB
     * 2. Group actions based on same type actions (subclasses can override this)
     * 3. Delete actions
     * 4. Try to execute configured action
     * */
    public Observable<R> tryToReexecuteActions() {
        final AbstractActionDao<A> actionDao = getActionDao();
        // The database read is built only when the result is subscribed, and is built again on
        // each subscription.
        Observable<List<A>> actions =
                Observable.just(actionDao)
                        .flatMap(new Func1<AbstractActionDao<A>, Observable<List<A>>>() {
                            @Override
                            public Observable<List<A>> call(AbstractActionDao<A> abstractActionDao) {
                                return DataLoader.createGetAllFromDbObservable(abstractActionDao);
                            }
                        });

        Observable<List<A>> groupedActions =
                actions.flatMap(new Func1<List<A>, Observable<List<A>>>() {
                    @Override
                    public Observable<List<A>> call(List<A> abstractActions) {
                        return groupActions(abstractActions);
                    }
                });

        // Rows leave the table before their request runs. A failed send writes them back through
        // saveAction, while rows that were sent stay removed.
        Observable<List<A>> deletedActions =
                groupedActions.flatMap(new Func1<List<A>, Observable<List<A>>>() {
                    @Override
                    public Observable<List<A>> call(List<A> actions) {
                        return deleteActions(actions);
                    }
                });

        Observable<D> executedActions =
                deletedActions.flatMap(new Func1<List<A>, Observable<D>>() {
                    @Override
                    public Observable<D> call(List<A> abstractActions) {
                        return mapActionToData(abstractActions);
                    }
                });

        // Errors that tryToSendRequest passes on land here, such as non-timeout errors or a failed
        // save. The data is then saved, and each value saveAction emits becomes onErrorReturnOk.
        return executedActions.flatMap(new Func1<D, Observable<R>>() {
            @Override
            public Observable<R> call(final D r) {
                return tryToSendRequest(r).onErrorResumeNext(new Func1<Throwable, Observable<R>>() {
                    @Override
                    public Observable<R> call(Throwable throwable) {
                        try {
                            return saveAction(r).map(new Func1<R, R>() {
                                @Override
                                public R call(R saved) {
                                    return onErrorReturnOk();
                                }
                            });
                        } catch (SQLException e) {
                            return Observable.error(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * A SQLException here ends the whole pipeline with that error, so this batch and any remaining
     * batches are dropped.
     */
    private Observable<List<A>> deleteActions(List<A> actions) {
        try {
            getActionDao().delete(actions);
        } catch (SQLException e) {
            return Observable.error(e);
        }
        return Observable.just(actions);
    }

    /**
     * Override to merge actions into larger batches that share one request.
     */
    protected Observable<List<A>> groupActions(List<A> abstractActions) {
        return noGrouping(abstractActions);
    }

    /**
     * Example: rows [a, b, c] become [a], [b] and [c], and each is deleted, mapped and sent alone.
     * An empty table emits nothing and sends nothing.
     */
    private Observable<List<A>> noGrouping(List<A> abstractActions) {
        return Observable.from(abstractActions).map(new Func1<A, List<A>>() {
            @Override
            public List<A> call(A a) {
                return Collections.singletonList(a);
            }
        });
    }

    /**
     * A Volley TimeoutError is absorbed by saving the data and emitting onErrorReturnOk for each
     * value saveAction emits. Any other error passes on unchanged.
     */
    public Observable<R> tryToSendRequest(final D data) {
        Observable<R> observable = executeRemoteRequest(data);
        return observable.onErrorResumeNext(new Func1<Throwable, Observable<R>>() {
            @Override
            public Observable<R> call(Throwable throwable) {
                Observable<R> result;
                if (throwable instanceof TimeoutError) {
                    try {
                        result = saveAction(data).flatMap(new Func1<R, Observable<R>>() {
                            @Override
                            public Observable<R> call(R r) {
                                return Observable.just(onErrorReturnOk());
                            }
                        });
                    } catch (SQLException e) {
                        result = Observable.error(e);
                    }
                } else {
                    result = Observable.error(throwable);
                }
                return result;
            }
        });

    }

    /**
     * If this throws, both callers turn the exception into an error Observable.
     */
    protected abstract Observable<R> saveAction(D data) throws SQLException;

    protected abstract AbstractActionDao<A> getActionDao();

    protected abstract Observable<R> executeRemoteRequest(D data);

    /**
     * Value emitted in place of a failed request once its data is saved.
     */
    protected abstract R onErrorReturnOk();

    protected abstract Observable<D> mapActionToData(List<A> abstractActions);
}
