/*
 * A ListView subclass that installs its own scroll listener from every constructor and acts on
 * each scroll callback. It enables the attached SwipeRefreshLayout only while the first row sits
 * fully at the top, so a pull-down elsewhere scrolls the list instead. It notifies the scroll-down
 * listener whenever the last item is visible. Both collaborators are optional and may be set at
 * any time; while a field is null, that part of the work is skipped.
 */
package com.ralsalio.ui.list;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralsalio.log.Logger;

public class ScrollToBottomAwareListView extends ListView implements IScrollToBottomAwareListView {

    private static final String TAG = ScrollToBottomAwareListView.class.getName();

    private ScrollDownListener scrollDownListener;

    private SwipeRefreshLayout swipeRefreshLayout;

    public ScrollToBottomAwareListView(Context context) {
        super(context);
        initView();
    }

    public ScrollToBottomAwareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScrollToBottomAwareListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * wantedPosition is an adapter position, so header rows are removed from the first visible
     * position before the child index is found. With one header and a first visible position of 3,
     * firstPosition is 2, so wanted position 5 maps to child 3. A position that is off screen logs
     * an error and returns null.
     */
    public View getViewForPositionIfVisible(int wantedPosition) {
        int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount();
        int wantedChild = wantedPosition - firstPosition;
        if (wantedChild < 0 || wantedChild >= getChildCount()) {
            Logger.e(TAG,
                    "Unable to get view for desired position, because it's not being displayed on screen.\n wantedPosition = " + wantedPosition +
                    " wantedChild = " + wantedChild + " firstPosition = " + firstPosition + " getChildCount() = " + getChildCount());
            return null;
        }
        return getChildAt(wantedChild);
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
        // Ignored: the internal scroll listener set in initView must not be replaced.
    }

    @Override
    public void initView() {
        // Goes through super because this class's own setOnScrollListener discards every listener.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger.d(TAG, "firstVisibleItem = " + firstVisibleItem + "-" + visibleItemCount + "-" + totalItemCount);

                // getChildAt(0) cannot be null here because visibleItemCount is above zero. A top
                // of 0 or more means the first row is not partly scrolled off.
                if (firstVisibleItem == 0 && visibleItemCount > 0 && getChildAt(0).getTop() >= 0) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(true);
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(false);
                    }
                }

                // With first 10, visible 5 and total 15, this is true. It is also true when every
                // item fits on screen, even with 0 items (0+0>=0). The listener is called on every
                // scroll callback while this holds, so it must tolerate repeated calls.
                boolean isAtEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
                if (isAtEnd && scrollDownListener != null) {
                    scrollDownListener.onScrolledToLoadMore();
                }

            }
        });
    }
}
