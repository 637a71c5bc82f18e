/*
 * Callback pair for a successfully loaded list or a failure.
 */
package com.ralsalio.data;

import java.util.List;

public interface OnDataListRetrievedListener<T> {
    void onDataRetrieved(List<T> data);

    void onError(Exception ex);
}
