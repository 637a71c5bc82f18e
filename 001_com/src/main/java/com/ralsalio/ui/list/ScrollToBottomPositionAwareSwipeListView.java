/*
 * Adds load-more and pull-to-refresh behaviour to an existing ListView by wrapping it and
 * installing a scroll listener on it from the constructor. Loading is requested itemsBeforeLoad
 * rows before the end, and at most once per scroll-state change. The startScroll flag is set in
 * onScrollStateChanged and cleared when the listener fires. Each state change also asks the
 * optional fragment's adapter to show or hide its animation layout. This class's
 * setOnScrollListener does nothing, but calling setOnScrollListener directly on the wrapped
 * ListView would replace the internal listener.
 */
package com.ralsalio.ui.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralsalio.email.ui.AbstractEmailListFragment;
import com.ralsalio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScrollToBottomPositionAwareSwipeListView implements IScrollToBottomAwareListView {

    private static final String TAG = ScrollToBottomPositionAwareSwipeListView.class.getName();

    private final ListView listView;
    private final int itemsBeforeLoad;
    /**
     * False until the first scroll-state change, and reset after each load request. This keeps
     * repeated onScroll callbacks from firing the listener more than once.
     */
    private boolean startScroll;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollDownListener scrollDownListener;
    private AbstractEmailListFragment abstractEmailListFragment;
    private List<Integer> itemsForRefresh = new ArrayList<>();
    private int FIRST_POSITION = 0;

    public ScrollToBottomPositionAwareSwipeListView(ListView listView, int itemsBeforeLoad) {
        this.listView = listView;
        this.itemsBeforeLoad = itemsBeforeLoad;
        initView();
    }

    /**
     * Uses the same header-adjusted mapping as the subclass version, but logs every call and
     * returns null without logging when the row is off screen.
     */
    public View getViewForPositionIfVisible(int wantedPosition) {
        Logger.d(TAG, "getViewForPositionIfVisible " + wantedPosition);
        int firstPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int wantedChild = wantedPosition - firstPosition;
        if (wantedChild < 0 || wantedChild >= listView.getChildCount()) {
            return null;
        }
        return listView.getChildAt(wantedChild);
    }

    @Override
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void setScrollToBottomListener(ScrollDownListener scrollDownListener) {
        this.scrollDownListener = scrollDownListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {

    }

    @Override
    public void initView() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Null until setRelativeLayout is called; until then, only the invalidate and flag
                // steps run.
                if (abstractEmailListFragment != null) {
                    abstractEmailListFragment.getEmailListAdapter().showHideAnimationLayout();
                }
                listView.invalidate();
                startScroll = true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                closeAllItemIfOpen();
                if (firstVisibleItem == 0 && visibleItemCount > 0 && listView.getChildAt(0).getTop() >= 0) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }

                // With 20 items and itemsBeforeLoad 5, this becomes true once first plus visible
                // exceeds 15, for example first 11 with 5 visible.
                boolean isAtEnd = (firstVisibleItem + visibleItemCount) > (totalItemCount - itemsBeforeLoad);
                boolean atEndOfFeedContent = visibleItemCount == totalItemCount;
                // When every item is on screen, loading is requested only if the first visible
                // item is position 0.
                if (isAtEnd && (firstVisibleItem == FIRST_POSITION || atEndOfFeedContent == false) &&
                        scrollDownListener != null && startScroll) {
                    scrollDownListener.onScrolledToLoadMore();
                    startScroll = false;
                }

            }
        });
    }

    private void closeAllItemIfOpen() {
        if (itemsForRefresh.size() > 0) {
            itemsForRefresh.clear();
        }
    }

    /**
     * Supplies the fragment whose adapter is notified on every scroll-state change; passing null
     * turns that off.
     */
    public void setRelativeLayout(AbstractEmailListFragment abstractEmailListFragment) {
        this.abstractEmailListFragment = abstractEmailListFragment;
    }
}
