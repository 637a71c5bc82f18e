/*
 * Kinds of change a record can undergo: added, updated or deleted.
 */
package com.ralsalio.data.loading;

public enum RecordOperationType {
    ADDED,
    UPDATED,
    DELETED;

}
