/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.ralsalio.ui.list;

public interface OnListRefreshedListener {

    public void onRefresh();
}
