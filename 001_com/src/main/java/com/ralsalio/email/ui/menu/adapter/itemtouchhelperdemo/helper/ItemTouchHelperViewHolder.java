/*
 * Callbacks for a view holder being selected and later cleared.
 */
package com.ralsalio.email.ui.menu.adapter.itemtouchhelperdemo.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
