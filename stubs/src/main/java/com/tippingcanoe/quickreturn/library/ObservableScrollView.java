/*
 * Stand-in for QuickReturn (com.tippingcanoe.quickreturn.library), which no registry serves: only
 * the members this project calls.
 */
package com.tippingcanoe.quickreturn.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to one listener: every change, state 1 when a drag
 * starts scrolling it and state 0 when the finger is lifted.
 */
public class ObservableScrollView extends ScrollView {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_TOUCH_SCROLL = 1;

    private GenericOnScrollListener<ObservableScrollView> onScrollListener;
    private int scrollState = SCROLL_STATE_IDLE;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(GenericOnScrollListener<ObservableScrollView> onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            setScrollState(SCROLL_STATE_TOUCH_SCROLL);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setScrollState(SCROLL_STATE_IDLE);
        }
        return super.dispatchTouchEvent(event);
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }
}
