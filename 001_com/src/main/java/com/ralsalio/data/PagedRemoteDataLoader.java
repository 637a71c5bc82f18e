/*
 * Loads remote data page by page through a caller-supplied function that takes a page index and
 * page size and returns an observable of that page. It keeps the next page index and a flag saying
 * whether more pages remain; a page shorter than the page size ends paging until
 * reloadFromFirstPage resets both. Returned observables run on the remote loading scheduler unless
 * getBackgroundThread is overridden.
 */
package com.ralsalio.data;

import com.ralsalio.log.Logger;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Func2;

public class PagedRemoteDataLoader<T> implements AbstractRemoteDataLoader<T> {

    private static final String TAG = PagedRemoteDataLoader.class.getName();
    /**
     * Set during construction through an overridable method, so an override runs before the
     * subclass's own fields are initialized.
     */
    public Scheduler backgroundThreadScheduler = getBackgroundThread();
    protected int nextRemotePage = 0;
    private boolean hasMoreRemoteData = true;
    private final Func2<Integer, Long, Observable<List<T>>> updateDbFromRemoteAction;
    private long pageSize;
    private final String logMessage;

    public PagedRemoteDataLoader(Func2<Integer, Long, Observable<List<T>>> updateDbFromRemoteAction, long pageSize, String logMessage) {
        this.updateDbFromRemoteAction = updateDbFromRemoteAction;
        this.pageSize = pageSize;
        this.logMessage = logMessage;
    }

    protected Scheduler getBackgroundThread() {
        return DataLoader.getRemoteLoadingScheduler();
    }

    public long getPageSize() {
        return pageSize;
    }

    boolean hasMoreRemoteData() {
        return hasMoreRemoteData;
    }

    int getNextRemotePage() {
        return nextRemotePage;
    }

    @Override
    public Observable<List<T>> reloadFromFirstPage() {
        Logger.i(TAG, logMessage + " reloadFromFirstPage");
        nextRemotePage = 0;
        hasMoreRemoteData = true;
        return updateDbFromRemote();
    }

    @Override
    public Observable<List<T>> loadMore() {
        Logger.i(TAG, logMessage + " loadMore");
        return updateDbFromRemote();
    }

    @Override
    public Observable<List<T>> updateLoadedData() {
        Logger.i(TAG, logMessage + " updateLoadedData");
        // Refetches page 0 without touching the page index or flag, so the paging position is
        // kept.
        return updateDbFromRemoteAction.call(0,pageSize).subscribeOn(backgroundThreadScheduler);
    }

    private Observable<List<T>> updateDbFromRemote() {
        return updateDbFromRemote(updateDbFromRemoteAction);
    }

    private Observable<List<T>> updateDbFromRemote(Func2<Integer, Long, Observable<List<T>>> updateDbFromRemoteAction) {
        Logger.i(TAG, logMessage + " updateDbFromRemote hasMoreRemoteData=" + hasMoreRemoteData);
        Observable<List<T>> observable;
        if (!hasMoreRemoteData) {
            observable = Observable.<List<T>>empty().subscribeOn(backgroundThreadScheduler);
        } else {
            // Cleared before the request, so a loadMore made while this page is pending returns an
            // empty observable rather than fetching it again; if the request fails or is never
            // subscribed, the flag stays false until reloadFromFirstPage.
            hasMoreRemoteData = false;
            observable = updateDbFromRemoteAction.call(nextRemotePage, pageSize)
                    .subscribeOn(backgroundThreadScheduler)
                    .observeOn(backgroundThreadScheduler)
                    .doOnNext(new Action1<List<T>>() {
                        @Override
                        public void call(List<T> entities) {
                            // Example with pageSize 20: 20 rows set the flag and move to page 1; 7
                            // rows clear it and keep the index, so later loadMore calls emit
                            // nothing.
                            hasMoreRemoteData = entities.size() >= pageSize;
                            Logger.d(TAG, logMessage + " hasmoreRemoteData2 = " + hasMoreRemoteData);
                            if (hasMoreRemoteData) {
                                nextRemotePage++;
                            }
                            Logger.d(TAG, logMessage + " nextRemotePage " + nextRemotePage);
                        }
                    })
                    .subscribeOn(backgroundThreadScheduler);
        }

        return observable;
    }

    @Override
    public void cancelAllSubscriptions() {
    }
}
