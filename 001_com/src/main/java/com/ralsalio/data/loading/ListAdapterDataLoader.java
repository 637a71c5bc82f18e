/*
 * Provides two Observers that push loaded lists into a UniqueEntryListAdapter and redraw it. The
 * static factory's observer replaces the shown items with each emitted list and ignores errors.
 * ListAdapterObserver appends each list and logs errors.
 */
package com.ralsalio.data.loading;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.UniqueEntryListAdapter;
import com.ralsalio.log.Logger;

import java.util.List;

import rx.Observer;

public class ListAdapterDataLoader extends DataLoader {
    private static final String TAG = ListAdapterDataLoader.class.getName();

    public ListAdapterDataLoader() {
        super();
    }

    public static <E> Observer<List<E>> clearAddAndNotifyAdapter(final UniqueEntryListAdapter<E> listAdapter) {
        return new Observer<List<E>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<E> es) {
                Logger.d(TAG, "Start fill adapter with data");
                // Clearing first makes each emission replace the shown items. addAll then applies
                // the adapter's de-duplication and entity filter.
                listAdapter.clear();
                listAdapter.addAll(es);
                listAdapter.notifyDataSetChanged();
                Logger.d(TAG, "Finish fill adapter with data");
            }
        };
    }

    public static class ListAdapterObserver<E> implements Observer<List<E>> {
        private final UniqueEntryListAdapter<E> listAdapter;

        public ListAdapterObserver(UniqueEntryListAdapter<E> listAdapter) {
            this.listAdapter = listAdapter;
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Logger.e(TAG, e);
        }

        @Override
        public void onNext(List<E> es) {
            Logger.d(TAG, "Start fill adapter with data");
            // Nothing is cleared here, so emissions accumulate, and an item equal to one already
            // present moves to the end instead of appearing twice.
            listAdapter.addAll(es);
            listAdapter.notifyDataSetChanged();
            Logger.d(TAG, "Finish fill adapter with data");
        }
    }
}
