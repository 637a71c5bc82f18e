/*
 * Combines several paged remote loaders into one: each operation is forwarded to every loader and
 * their observables are merged, so a subscriber receives each loader's page as it arrives, in no
 * fixed order. The merged stream completes after all loaders complete and ends early on the first
 * error from any of them.
 */
package com.ralsalio.data;

import com.ralsalio.util.Collections;
import com.ralsalio.util.Transformer;

import java.util.List;

import rx.Observable;

public class MergeMultiplePagedRemoteDataLoader<T> implements AbstractRemoteDataLoader<T> {

    private final List<PagedRemoteDataLoader<T>> pagedRefreshDataLoaders;

    public MergeMultiplePagedRemoteDataLoader(List<PagedRemoteDataLoader<T>> pagedRefreshDataLoaders) {
        this.pagedRefreshDataLoaders = pagedRefreshDataLoaders;
    }

    @Override
    public Observable<List<T>> reloadFromFirstPage() {
        // With an empty loader list the merged stream completes at once with no items.
        return Observable.<List<T>>merge(Collections.transform(pagedRefreshDataLoaders, new Transformer<PagedRemoteDataLoader<T>, Observable<? extends List<T>>>() {
            @Override
            public Observable<? extends List<T>> transform(PagedRemoteDataLoader<T> object) {
                return object.reloadFromFirstPage();
            }
        })).doOnCompleted(new DataLoader.Log("OCDL.Merge.reloadFromFirstPage"));
    }

    @Override
    public Observable<List<T>> loadMore() {
        return Observable.<List<T>>merge(Collections.transform(pagedRefreshDataLoaders, new Transformer<PagedRemoteDataLoader<T>, Observable<? extends List<T>>>() {
            @Override
            public Observable<? extends List<T>> transform(PagedRemoteDataLoader<T> object) {
                return object.loadMore();
            }
        })).doOnCompleted(new DataLoader.Log("OCDL.Merge.reloadFromFirstPage"));
    }

    @Override
    public Observable<List<T>> updateLoadedData() {
        return Observable.<List<T>>merge(Collections.transform(pagedRefreshDataLoaders, new Transformer<PagedRemoteDataLoader<T>, Observable<? extends List<T>>>() {
            @Override
            public Observable<? extends List<T>> transform(PagedRemoteDataLoader<T> object) {
                return object.updateLoadedData();
            }
        })).doOnCompleted(new DataLoader.Log("OCDL.Merge.reloadFromFirstPage"));
    }

    /**
     * Does nothing; the merged observables are not kept, so callers stop them by unsubscribing.
     */
    @Override
    public void cancelAllSubscriptions() {
    }
}
