/*
 * Callbacks for dismissing an item at a position and for moving one between positions.
 */
package com.ralsalio.email.ui.menu.adapter.itemtouchhelperdemo.helper;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
