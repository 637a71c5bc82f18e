/*
 * Callback pair for one loaded value or a failure while loading.
 */
package com.ralsalio.data;

public interface OnDataRetrievedListener<T> {
    void onDataRetrieved(T data);

    void onError(Exception ex);
}
