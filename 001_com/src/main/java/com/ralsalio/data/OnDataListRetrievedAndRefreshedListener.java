/*
 * Adds a separate callback for data fetched by an external refresh.
 */
package com.ralsalio.data;

import java.util.List;

public interface OnDataListRetrievedAndRefreshedListener<T> extends OnDataListRetrievedListener<T> {
    void onDataRefreshed(List<T> data);
}
