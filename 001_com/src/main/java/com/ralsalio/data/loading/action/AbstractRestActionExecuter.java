/*
 * Runs an action for an entity and reports the outcome through a data-retrieved listener.
 */
package com.ralsalio.data.loading.action;

import com.ralsalio.data.OnDataRetrievedListener;

public interface AbstractRestActionExecuter<T> {
    void executeAction(T entity, OnDataRetrievedListener<T> listener);
}
