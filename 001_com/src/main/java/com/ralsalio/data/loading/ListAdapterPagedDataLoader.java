/*
 * Connects a paged data loader to a UniqueEntryListAdapter. Each public load method asks the paged
 * loader for an Observable of one list and caches it. It then subscribes an adapter-filling
 * subscriber delivered on the Android main thread and returns the cached Observable, so a caller
 * who subscribes shares the same load. cancelAllSubscriptions unsubscribes and forgets every
 * recorded subscription. Only reloadFromLocal empties the adapter first; the other loads append
 * through the adapter's de-duplication.
 */
package com.ralsalio.data.loading;

import com.ralsalio.data.AbstractPagedRefreshDataLoader;
import com.ralsalio.data.UniqueEntryListAdapter;
import com.ralsalio.log.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;

public class ListAdapterPagedDataLoader<T> {
    private static final String TAG = ListAdapterPagedDataLoader.class.getName();
    protected final UniqueEntryListAdapter<T> listAdapter;
    private final AbstractPagedRefreshDataLoader<T> newPagedRefreshDataLoader;
    /**
     * Holds every subscription made by showEntitiesInAdapter, including completed ones, until
     * cancelAllSubscriptions empties it.
     */
    private final LinkedList<Subscription> subscriptions = new LinkedList<>();

    public ListAdapterPagedDataLoader(UniqueEntryListAdapter<T> listAdapter, AbstractPagedRefreshDataLoader<T> newPagedRefreshDataLoader) {
        this.listAdapter = listAdapter;
        this.newPagedRefreshDataLoader = newPagedRefreshDataLoader;
    }

    Scheduler getMainThread() {
        // Adapter changes are delivered on the Android main thread because the adapter drives
        // views.
        return AndroidSchedulers.mainThread();
    }

    public void cancelAllSubscriptions() {
        Iterator<Subscription> iterator = subscriptions.iterator();
        while (iterator.hasNext()) {
            Subscription subscription = iterator.next();
            // Only live subscriptions are unsubscribed, and removing each one through the iterator
            // empties the list without a ConcurrentModificationException.
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            iterator.remove();
        }
    }

    public void resetViewPagingToFirstPage() {
        newPagedRefreshDataLoader.resetViewPagingToFirstPage();
    }

    public Observable<List<T>> reloadFromLocal() {
        Logger.d(TAG, "reloadFromLocal " + listAdapter);
        // The adapter is cleared and redrawn at once only when something is shown, so the old list
        // disappears before the reload arrives.
        if (listAdapter.getCount() > 0) {
            listAdapter.clear();
            listAdapter.notifyDataSetChanged();
        }

        // cache() lets the adapter subscription here and any caller's subscription share one
        // reload instead of each subscriber possibly starting its own.
        Observable<List<T>> entitiesObservable = newPagedRefreshDataLoader.reloadFromLocal().cache();
        showEntitiesInAdapter(entitiesObservable);
        return entitiesObservable;
    }

    public Observable<List<T>> updateFirstPageFromLocal() {
        // Page index 0 is the first page, and its items are appended to what the adapter already
        // shows.
        Observable<List<T>> entitiesObservable = newPagedRefreshDataLoader.loadPageFromDbToView(0).cache();
        showEntitiesInAdapter(entitiesObservable);
        return entitiesObservable;
    }

    public Observable<List<T>> reloadFromFirstPageLoadFromRestIfInsufficient() {
        Observable<List<T>> entitiesObservable = newPagedRefreshDataLoader.reloadFromFirstPageLoadFromRestIfInsufficient().cache();
        showEntitiesInAdapter(entitiesObservable);
        return entitiesObservable;
    }

    public Observable<List<T>> updateFirstPageFromRemote() {
        Observable<List<T>> entitiesObservable = newPagedRefreshDataLoader.updatePageFromRemote().cache();
        showEntitiesInAdapter(entitiesObservable);

        return entitiesObservable;
    }


    public Observable<List<T>> reloadFromFirstPage() {
        Observable<List<T>> entitiesObservable = newPagedRefreshDataLoader.reloadFromFirstPage().cache();
        showEntitiesInAdapter(entitiesObservable);
        return entitiesObservable;
    }

    public Observable<List<T>> loadMore() {
        Observable<List<T>> entitiesObservable = newPagedRefreshDataLoader.loadMore().cache();
        showEntitiesInAdapter(entitiesObservable);
        return entitiesObservable;
    }

    public Observable<List<T>> loadMore(Func2<Integer, Long, Observable<List<T>>> updateDbFromRemoteAction) {
        Observable<List<T>> entitiesObservable = newPagedRefreshDataLoader.loadMore(updateDbFromRemoteAction).cache();
        showEntitiesInAdapter(entitiesObservable);
        return entitiesObservable;
    }


    protected Subscription showEntitiesInAdapter(Observable<List<T>> entitiesObservable) {
        Subscription subscription = entitiesObservable
                .observeOn(getMainThread())
                .subscribe(notifyAdapterDataChanged(listAdapter));
        subscriptions.add(subscription);
        return subscription;
    }

    private static <T> Subscriber<List<T>> notifyAdapterDataChanged(final UniqueEntryListAdapter<T> listAdapter) {
        return new Subscriber<List<T>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the adapter keeps whatever it already shows.
                Logger.e(TAG, "Error updating view data list", e);
            }

            @Override
            public void onNext(List<T> ts) {
                listAdapter.addAll(ts);
                listAdapter.notifyDataSetChanged();
            }
        };
    }
}
