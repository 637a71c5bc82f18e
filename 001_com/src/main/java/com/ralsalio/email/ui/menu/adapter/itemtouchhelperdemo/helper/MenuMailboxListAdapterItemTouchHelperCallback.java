/*
 * Serves as the ItemTouchHelper callback for the mailbox strip. A drag starts only when the
 * adapter asks for one, moves are passed to adapter.onItemMove to reorder the list, and the
 * dragged holder is told through ItemTouchHelperViewHolder to enlarge on pickup and shrink on
 * release.
 */
package com.ralsalio.email.ui.menu.adapter.itemtouchhelperdemo.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ralsalio.email.ui.menu.adapter.MenuMailboxListAdapter;

/**
 * Lets the mailbox strip be reordered by dragging sideways. Dragging is started by the adapter (on
 * a long press), not by the helper, and the first item ("all mailboxes") neither moves nor is
 * moved over. Items are never swiped away.
 */
public class MenuMailboxListAdapterItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final MenuMailboxListAdapter adapter;

    public MenuMailboxListAdapterItemTouchHelperCallback(MenuMailboxListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this off, a drag starts only through ItemTouchHelper.startDrag, reached via
        // OnStartDragListener.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Gives no flags to position 0 or to NO_POSITION (-1), so neither can be picked up.
        if (viewHolder.getAdapterPosition() <= 0) {
            return 0;
        }
        // The strip moves only sideways, and the zero swipe flags mean onSwiped is not reached.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // Stops any item from being dropped onto position 0, ahead of "all mailboxes".
        return target.getAdapterPosition() > 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The positions are read at the moment of the move, because earlier moves in the same drag
        // have already shifted them.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state passes a null holder, which the instanceof check filters out.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super resets the helper's own changes to the view first, then the row's scale is set
        // back.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
