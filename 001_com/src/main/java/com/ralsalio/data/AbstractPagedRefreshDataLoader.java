package com.ralsalio.data;

import java.util.List;

import rx.Observable;
import rx.functions.Func2;

/**
 * Paged loader over a remote store with a local cache; every load returns its list as an
 * Observable.
 */
public interface AbstractPagedRefreshDataLoader<T> {
    long getPageSize();

    /**
     * Loads the current page from the remote store.
     */
    Observable<List<T>> updatePageFromRemote();

    /**
     * Reloads the currently loaded data from the local cache.
     */
    Observable<List<T>> reloadFromLocal();

    /**
     * Loads the next page of entries.
     */
    Observable<List<T>> loadMore();

    /**
     * Resets paging to the first page and reloads the data.
     */
    Observable<List<T>> reloadFromFirstPage();

    /**
     * Resets paging to the first page and loads more data from the remote store
     * if the local data is insufficient.
     */
    Observable<List<T>> reloadFromFirstPageLoadFromRestIfInsufficient();

    /**
     * Only moves paging back to the first page; unlike reloadFromFirstPage it emits no data.
     */
    void resetViewPagingToFirstPage();

    /**
     * Same as loadMore, but the fetch itself is done by the given function.
     */
    Observable<List<T>> loadMore(Func2<Integer, Long, Observable<List<T>>> loadFunction);

    /**
     * Loads the given page from the database to the view.
     */
    Observable<List<T>> loadPageFromDbToView(int pageToView);

}
