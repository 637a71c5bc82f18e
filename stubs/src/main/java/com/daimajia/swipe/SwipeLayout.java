/*
 * Stand-in for AndroidSwipeLayout (com.daimajia.swipe), which no registry serves: only the members
 * this project calls.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with two children: the first (bottom) view sits at the drag edge, the last (surface) view
 * covers it and slides sideways by the bottom view's width to reveal it, by a horizontal drag
 * (when swipe is enabled) or by open() / close(). Released past half way it opens, else closes.
 * The bottom view is hidden while closed, so no touch reaches it through the surface. A tap that
 * is no drag stays the list's: a row of an AdapterView gives it the row's item click.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    /** LayDown: the bottom view stays in place while the surface slides off it. */
    public enum ShowMode {
        LayDown
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.LayDown;
    private boolean swipeEnabled = true;
    private enum Status {
        Close, Open, Middle
    }

    private Status status = Status.Close;
    /** Current surface offset: 0 closed, +-bottom width open. */
    private int offset;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void open() {
        moveTo(openOffset());
    }

    public void close() {
        moveTo(0);
    }

    private int openOffset() {
        View bottom = getBottomView();
        int width = bottom == null ? 0 : bottom.getWidth();
        return dragEdge == DragEdge.Left ? width : -width;
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Moves the surface, telling the listeners when a move leaves the open or closed position,
     * the new offset, and (once no finger holds it) the position it settled in.
     */
    private void moveTo(int newOffset) {
        int open = openOffset();
        newOffset = dragEdge == DragEdge.Left ? Math.max(0, Math.min(newOffset, open)) : Math.min(0, Math.max(newOffset, open));
        if (newOffset != offset) {
            if (status != Status.Middle) {
                for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                    if (status == Status.Close) {
                        listener.onStartOpen(this);
                    } else {
                        listener.onStartClose(this);
                    }
                }
                status = Status.Middle;
            }
            offset = newOffset;
            getBottomView().setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
            View surface = getSurfaceView();
            surface.setTranslationX(offset);
            for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                listener.onUpdate(this, surface.getLeft() + offset, surface.getTop());
            }
        }
        if (!dragging && status == Status.Middle && (offset == 0 || offset == open)) {
            status = offset == 0 ? Status.Close : Status.Open;
            for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                if (status == Status.Close) {
                    listener.onClose(this);
                } else {
                    listener.onOpen(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int width = bottomView.getMeasuredWidth();
            int x = dragEdge == DragEdge.Left ? getPaddingLeft() : right - left - getPaddingRight() - width;
            bottomView.layout(x, bottomView.getTop(), x + width, bottomView.getBottom());
            bottomView.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getBottomView() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getBottomView() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    moveTo(offset + (int) (event.getX() - lastX));
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                        listener.onHandRelease(this, 0, 0);
                    }
                    moveTo(Math.abs(offset) * 2 > Math.abs(openOffset()) ? openOffset() : 0);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    int position = list.getPositionForView(this);
                    if (position != AdapterView.INVALID_POSITION) {
                        list.performItemClick(this, position, list.getItemIdAtPosition(position));
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
