/*
 * Extends WebView for showing an email, reporting scroll to one GenericOnScrollListener and
 * logging translation changes. Each vertical scroll change re-arms a 200 ms timer; when it fires
 * after the finger has lifted, the listener gets scroll state 0, and every change is also
 * forwarded with its offsets. Touch handling tracks drags through isTouching and isScrolling,
 * reports state 0 on lift or cancel if the timer expired mid-touch, and lets ancestors intercept
 * single-finger touches but not multi-finger ones. The flags and the pending runnable are shared
 * by the scroll callback, the timer and touch handling, all on the UI thread.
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

public class ViewEmailWebView extends WebView {
    private static final String TAG = ViewEmailWebView.class.getName();
    /**
     * Pending idle check; posting a new one always cancels the previous one first.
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
    protected GenericOnScrollListener<ViewEmailWebView> onScrollListener;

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

    public ViewEmailWebView(final Context context) {
        super(context);
    }

    public ViewEmailWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewEmailWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only vertical movement re-arms the idle timer; purely horizontal scrolling does not.
        if (Math.abs(oldt - t) > 0) {
            // Cancelling the old check restarts the countdown, so changes at 0, 150 and 300 ms
            // produce one check at 500 ms.
            if (scrollingRunnable != null) {
                removeCallbacks(scrollingRunnable);
            }
            scrollingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isScrolling && !isTouching && onScrollListener != null) {
                        // Fires once scrolling has stopped for the delay below.
                        onScrollListener.onScrollStateChanged(ViewEmailWebView.this, 0);
                    }
                    // Cleared even when the finger is still down and nothing was sent, so the lift
                    // or cancel branch below sends the notice instead.
                    isScrolling = false;
                    scrollingRunnable = null;
                }
            };
            postDelayed(scrollingRunnable, 200);
        }
        Logger.d(TAG, "setQuickReturnViewTranslations onScrollChanged t = " + t + " oldt = " + oldt);
        // Forwarded for every change, horizontal included, regardless of the idle timer.
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(ViewEmailWebView.this, l, t, oldl, oldt);
        }

    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        int touchPointerCount = ev.getPointerCount();
        Logger.d(TAG, "onTouchEvent {}", ev);
        // With one finger, ancestors may intercept, so an enclosing scroller can take over a drag;
        // with two or more fingers, for example a pinch, ancestors are told not to intercept and
        // the whole gesture stays with this view.
        if (touchPointerCount == 1) {
            this.requestDisallowInterceptTouchEvent(false);
        } else {
            this.requestDisallowInterceptTouchEvent(true);
        }
        // Only a move marks a drag; a plain tap leaves isTouching false, so its lift sends no
        // state change.
        if (action == MotionEvent.ACTION_MOVE) {
            isTouching = true;
            isScrolling = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Covers scrolling that stopped before the finger lifted: the timer already cleared
            // isScrolling without notifying, so the lift reports state 0 here.
            if (isTouching && !isScrolling && onScrollListener != null) {
                onScrollListener.onScrollStateChanged(ViewEmailWebView.this, 0);
            }
            isTouching = false;
        }
        // Always passed on so normal WebView scrolling, zooming and link handling continue.
        return super.onTouchEvent(ev);
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnScrollListener(GenericOnScrollListener<ViewEmailWebView> onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private int pxToDp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public void addOnScrollListener(@Nullable OnScrollListener onScrollListener) {
        onScrollListeners.add(onScrollListener);
    }

    /**
     * Bridges the scroll-view callback shape to this view's handler; the scroll view argument is
     * not used.
     */
    public void onScrollChanged(ObservableScrollView observableScrollView, int l, int t, int oldl, int oldt) {
        onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Total horizontal scroll range in pixels, that is, the laid-out content width.
     */
    public int getContentWidth() {
        return computeHorizontalScrollRange();
    }

    /**
     * Behaves like the normal translation setter but logs each value first, so vertical shifts
     * applied by scroll listeners can be traced.
     */
    public void setTranslationY(float translationY) {

        Logger.d(TAG, "setTranslationY " + translationY);
        super.setTranslationY(translationY);
    }

}
