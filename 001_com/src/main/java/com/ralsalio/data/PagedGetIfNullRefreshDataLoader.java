/*
 * Pages list data into a ListAdapter, local source first: each request picks a page number on the
 * calling thread, reads that page from the local database in an AsyncTask, and only when the local
 * page is null or empty asks the external source for it. The page counter advances only after a
 * non-empty page arrives, while lastPageNumber keeps the page last requested; shouldLoadMoreData
 * compares the two so the same page is not requested twice.
 */
package com.ralsalio.data;

import android.os.AsyncTask;
import android.widget.ListAdapter;

import com.ralsalio.log.Logger;

import java.util.List;

/*
* Manages data from paged data sources (local db, remote services, etc.).
*
* By default always try to retrieve data from local source first. If is empty then refresh is called.
*/
@Deprecated
public abstract class PagedGetIfNullRefreshDataLoader<T> {

    private final ListAdapter listAdapter;
    private static final String TAG = PagedGetIfNullRefreshDataLoader.class.getName();

    private long newPageNumber = 0;
    private long lastPageNumber = 0;
    private long pageSize;

    public PagedGetIfNullRefreshDataLoader(ListAdapter listAdapter, long pageSize) {
        this.listAdapter = listAdapter;
        this.pageSize = pageSize;
    }

    //Run on UI thread
    public void retrieveDataAndIncreasePage(final OnDataListRetrievedAndRefreshedListener<T> onDataListRetrievedAndRefreshedListener) {

        // Taken before the task starts, so the adapter count used reflects what is shown at call
        // time.
        final long pageNumberToLoad = calculateNextListPageNumber();

        new AsyncTask<Void, Void, List<T>>() {

            @Override
            protected List<T> doInBackground(Void... params) {
                return getFromLocalDb(pageNumberToLoad, pageSize);
            }

            @Override
            protected void onPostExecute(List<T> localData) {
                super.onPostExecute(localData);
                Logger.e(TAG, "retrieveData " + localData);
                // A null or empty local page goes to the external source; a non-empty one advances
                // the counter before the listener runs.
                if (localData == null || localData.size() == 0) {
                    refreshDataFromExternalSource(pageNumberToLoad, pageSize, new OnDataListRetrievedListener<T>() {

                        @Override
                        public void onDataRetrieved(List<T> data) {
                            onDataListRetrievedAndRefreshedListener.onDataRefreshed(data);
                            // An empty refresh leaves the counter unchanged, so shouldLoadMoreData
                            // stays false and paging stops until a reset.
                            if (data != null && data.size() > 0) {
                                newPageNumber++;
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            onDataListRetrievedAndRefreshedListener.onError(e);
                        }
                    });

                } else {
                    newPageNumber++;
                    onDataListRetrievedAndRefreshedListener.onDataRetrieved(localData);
                }
            }
        }.execute();
    }

    public void resetPageAndRetrieveData(OnDataListRetrievedAndRefreshedListener<T> onDataListRetrievedAndRefreshedListener) {
        // With both counters at 0 the next request asks for page 0 whatever the adapter holds.
        newPageNumber = 0;
        lastPageNumber = 0;
        retrieveDataAndIncreasePage(onDataListRetrievedAndRefreshedListener);
    }

    private long calculateNextListPageNumber() {
        lastPageNumber = getNextListPageNumber();
        return lastPageNumber;
    }

    private long getNextListPageNumber() {
        // An empty adapter or a zero page size forces page 0, so a cleared list starts again from
        // the first page.
        return pageSize == 0 || listAdapter.getCount() == 0 ? 0 : newPageNumber;
    }

    //todo refactor making this private
    public boolean shouldLoadMoreData() {
        Logger.e(TAG, "shouldLoadMoreData " + (lastPageNumber < getNextListPageNumber()) + "  lastPageNumber " + lastPageNumber + " getNextEmailListPageNumber = " + getNextListPageNumber());
        // Example: after page 0 loads, newPageNumber is 1 and lastPageNumber 0, so this is true;
        // once page 1 is requested lastPageNumber is 1 and it stays false until that page arrives
        // non-empty.
        return lastPageNumber < getNextListPageNumber();
    }

    protected abstract List<T> getFromLocalDb(long pageNumberToLoad, long pageSize);

    //Result may be delivered on any thread
    protected abstract void refreshDataFromExternalSource(long pageNumberToLoad, long pageSize, OnDataListRetrievedListener<T> onDataListRetrievedListener);

}
