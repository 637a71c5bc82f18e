/*
 * Extends WebView with scroll reporting to one GenericOnScrollListener. Every scroll change is
 * logged and forwarded, and each vertical change also re-arms a 200 ms timer. When that timer
 * fires after the finger has lifted, the listener gets scroll state 0. Touch handling records
 * whether a drag is under way and reports state 0 on lift or cancel if the timer already expired
 * during the touch. The flags isScrolling and isTouching and the pending runnable are shared
 * between the scroll callback, the timer and touch handling, all of which run on the UI thread.
 */
package com.ralsalio.ui.message.mail.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ralsalio.log.Logger;
import com.tippingcanoe.quickreturn.library.GenericOnScrollListener;
import com.tippingcanoe.quickreturn.library.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class AdvancedWebView extends WebView  {
    private static final String TAG = AdvancedWebView.class.getName();
    /**
     * Pending idle check; at most one is posted at a time because a new one cancels the old.
     */
    protected Runnable scrollingRunnable;
    /**
     * Set by a drag move, cleared when the idle timer runs.
     */
    protected boolean isScrolling;
    /**
     * True from the first drag move until lift or cancel.
     */
    protected boolean isTouching;
    protected GenericOnScrollListener<AdvancedWebView> onScrollListener;

    public interface OnScrollListener {

        /**
         * @param l
         *            Current horizontal scroll origin.
         * @param t
         *            Current vertical scroll origin.
         * @param oldl
         *            Previous horizontal scroll origin.
         * @param oldt
         *            Previous vertical scroll origin.
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private List<OnScrollListener> onScrollListeners = new ArrayList<>();

    public AdvancedWebView(final Context context) {
        super(context);
    }

    public AdvancedWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Logger.i(TAG, "onScrollChanged t = " + t + " oldt = " + oldt);
        // Only vertical movement re-arms the idle timer; a purely horizontal scroll leaves it
        // alone.
        if (Math.abs(oldt - t) > 0) {
            // Cancelling the earlier check restarts the countdown, so changes at 0, 150 and 300 ms
            // yield a single check at 500 ms.
            if (scrollingRunnable != null) {
                removeCallbacks(scrollingRunnable);
            }
            scrollingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isScrolling && !isTouching && onScrollListener != null) {
                        // Fires once scrolling has stopped for the delay below.
                        onScrollListener.onScrollStateChanged(AdvancedWebView.this, 0);
                    }
                    // Cleared even when no notice was sent (finger still down), which lets the
                    // later lift or cancel send it instead.
                    isScrolling = false;
                    scrollingRunnable = null;
                }
            };
            postDelayed(scrollingRunnable, 200);
        }
        // Forwarded for every change, horizontal ones included, and independent of the idle timer.
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(AdvancedWebView.this, l, t, oldl, oldt);
        }

    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        Logger.i(TAG, "onTouchEvent " + ev);
        // Only a move marks a drag; a tap with no move leaves isTouching false, so its lift
        // reports nothing.
        if (action == MotionEvent.ACTION_MOVE) {
            isTouching = true;
            isScrolling = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Handles scrolling that stopped before the finger lifted. The runnable already
            // cleared isScrolling without notifying, so the lift or cancel reports state 0.
            if (isTouching && !isScrolling && onScrollListener != null) {
                onScrollListener.onScrollStateChanged(AdvancedWebView.this, 0);
            }
            isTouching = false;
        }
        // Always passed on so the WebView still scrolls, zooms and handles links.
        return super.onTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnScrollListener(GenericOnScrollListener<AdvancedWebView> onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private int pxToDp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public void addOnScrollListener(@Nullable OnScrollListener onScrollListener) {
        onScrollListeners.add(onScrollListener);
    }

    /**
     * Bridges the scroll-view callback shape to this view's own handler; the scroll view argument
     * is ignored.
     */
    public void onScrollChanged(ObservableScrollView observableScrollView, int l, int t, int oldl, int oldt) {
        onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Total horizontal scroll range in pixels, which is the laid-out content width.
     */
    public int getContentWidth() {
        return computeHorizontalScrollRange();
    }
}
