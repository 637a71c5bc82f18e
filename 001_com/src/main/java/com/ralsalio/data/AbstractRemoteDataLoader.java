package com.ralsalio.data;

import java.util.List;

import rx.Observable;

/**
 * Loader that works only against the remote store. Pending loads can be dropped with
 * cancelAllSubscriptions.
 */
public interface AbstractRemoteDataLoader<T> {
    /**
     * Updates the already loaded data.
     */
    Observable<List<T>> updateLoadedData();

    /**
     * Loads the next page of entries.
     */
    Observable<List<T>> loadMore();

    /**
     * Reloads the data starting from the first page.
     */
    Observable<List<T>> reloadFromFirstPage();

    void cancelAllSubscriptions();
}
