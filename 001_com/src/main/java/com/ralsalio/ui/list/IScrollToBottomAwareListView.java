/*
 * Contract for a list wrapper that reports scrolling near the end, switches a pull-to-refresh
 * layout on and off, and maps an adapter position to its on-screen row view.
 */
package com.ralsalio.ui.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

public interface IScrollToBottomAwareListView {

    public void initView();

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout);

    public void setScrollToBottomListener(ScrollDownListener scrollDownListener);

    public View getViewForPositionIfVisible(int wantedPosition);

    interface ScrollDownListener {

        /**
         * Called whenever the implementation decides more items should be loaded.
         */
        public void onScrolledToLoadMore();

    }
}
