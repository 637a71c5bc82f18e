/*
 * Draws its adapter's item views straight onto its own canvas and keeps them cached by index. Its
 * state is currentItem plus scrollingOffset, a pixel shift of the column. Touches go to a
 * GestureDetector: drags call scrollBy, flings start the Scroller, and taps call setCurrentItem.
 * computeScroll feeds the Scroller's progress into scrollBy. Once the Scroller is idle and no
 * finger is down, justify starts a short scroll that brings the offset back to 0. Adapter changes
 * clear the cache and re-clamp the current item.
 */
package com.ralsalio.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ralsalio.ui.wheel.adapters.WheelViewAdapter;

/**
 * Vertical wheel picker: the items of its adapter in a column, the current one in the middle
 * between two lines. Dragging or flinging turns the wheel, which then settles on the nearest
 * item; tapping an item turns it to the middle. A cyclic wheel goes round past its last item.
 */
public class WheelView extends View {

    /**
     * Sets the measured height in items; onDraw draws one extra row on each side of these.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int JUSTIFY_DURATION_MS = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixel shift of the column from rest; scrollBy keeps it within about half an item height
     * either way.
     */
    private int scrollingOffset;
    /**
     * Last Scroller y already applied. It is reset to 0 before each fling or startScroll, both of
     * which start at y 0, so computeScroll passes on only the increments.
     */
    private int lastScrollY;
    /**
     * True only between a down or move event and the next other event, so computeScroll does not
     * settle the wheel under a finger.
     */
    private boolean touching;

    // Item views are drawn, not attached; this parent only gives them layout params.
    private final FrameLayout itemsParent;
    /**
     * Cache of item views keyed by item index; it is cleared whenever the adapter or its data
     * changes.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final Paint centerLinePaint = new Paint();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views would still show the old data; setCurrentItem then clamps or wraps the
            // index to the new item count.
            itemViews.clear();
            setCurrentItem(currentItem);
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemsParent = new FrameLayout(context);
        centerLinePaint.setColor(Color.parseColor("#7396cb"));
        // Lines one density-independent pixel thick.
        centerLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling or settle so a touch catches the wheel; returning true
                // is what lets the detector see the rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so a finger moving down gives a
                // positive delta and turns towards earlier items.
                scrollBy((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at y 0 with bounds of plus and minus about a quarter of the int
                // range, which leaves it effectively unbounded; scrollBy enforces the ends.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Example: a height of 400, items 80 tall and a tap at y 330 give (330 - 200) / 80
                // = 1.625, which rounds to 2, so the wheel moves two items on.
                int rows = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
                if (rows != 0) {
                    setCurrentItem(currentItem + rows);
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter is unregistered so its later changes no longer reach this view.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        itemViews.clear();
        scrollingOffset = 0;
        setCurrentItem(currentItem);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Turns the wheel to the item at index; a cyclic wheel wraps the index round, others clamp it.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            // Java's remainder keeps the sign of the index, hence the added count. Example with 5
            // items: -1 gives 4 and 7 gives 2.
            currentItem = ((index % count) + count) % count;
        } else {
            currentItem = Math.max(0, Math.min(count - 1, index));
        }
        scrollingOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * Moves the wheel by delta pixels (positive turns towards the earlier items), changing the
     * current item each time half an item has passed the middle.
     */
    private void scrollBy(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // The loops step one item at a time, so a large fling delta can pass several items in one
        // call. Example: items 80 tall, offset 30 and delta 50 give 80, which is above 40, so the
        // wheel moves one item back and the offset becomes 0. A non-cyclic wheel at its first or
        // last item drops the offset to 0 and stops there.
        while (scrollingOffset > itemHeight / 2) {
            if (!cyclic && currentItem == 0) {
                scrollingOffset = 0;
                break;
            }
            currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
            scrollingOffset -= itemHeight;
        }
        while (scrollingOffset < -itemHeight / 2) {
            if (!cyclic && currentItem == count - 1) {
                scrollingOffset = 0;
                break;
            }
            currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
            scrollingOffset += itemHeight;
        }
        invalidate();
    }

    /** Settles the wheel so that the current item sits exactly in the middle. */
    private void justify() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            // Scrolling by -offset makes the increments fed to scrollBy add up to exactly that
            // amount, leaving the offset at 0.
            scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION_MS);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            postInvalidateOnAnimation();
        } else if (!touching && scrollingOffset != 0) {
            justify();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Recomputed on every event, so an up or cancel event clears it.
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // When the detector does not handle the release, because it was neither a fling nor a tap,
        // the wheel settles at once.
        if (!gestureDetector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Forces a redraw so computeScroll runs and can settle the wheel after a handled
            // release.
            invalidate();
        }
        return true;
    }

    /** The view of the item at index, measured to the given width, or null when there is none. */
    private View getItemView(int index, int width) {
        View view = itemViews.get(index);
        if (view == null) {
            // No view is ever recycled into the adapter; a null view leaves that index undrawn and
            // uncached.
            view = viewAdapter.getItem(index, null, itemsParent);
            if (view == null) {
                return null;
            }
            itemViews.put(index, view);
        }
        // A width of 0 measures the view at its natural width, which onMeasure uses; otherwise the
        // view fills the given width.
        view.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int getItemHeight() {
        // The current item's height stands for the height of every row; it falls back to 40dp when
        // there are no items or the view's height is 0.
        View view = getItemsCount() > 0 ? getItemView(currentItem, getWidth() - getPaddingLeft() - getPaddingRight()) : null;
        int height = view != null ? view.getMeasuredHeight() : 0;
        return height > 0 ? height : (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // Item widths are measured only when the parent has not fixed the width.
        for (int i = 0; i < getItemsCount() && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY; i++) {
            View view = getItemView(i, 0);
            if (view != null) {
                width = Math.max(width, view.getMeasuredWidth());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        // The wheel asks for VISIBLE_ITEMS rows of the current item's height plus padding.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int itemHeight = getItemHeight();
        // Top of the middle slot. Example: a height of 400 and items 80 tall give 160.
        float centerTop = getHeight() / 2f - itemHeight / 2f;
        // With five visible items, half is 3, so rows -3 to 3 are drawn; the outer rows are ready
        // to slide in while the wheel turns.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index, width);
            if (view == null) {
                continue;
            }
            canvas.save();
            // Each row sits a whole number of items from the middle slot, shifted by the current
            // scroll offset.
            canvas.translate(getPaddingLeft(), centerTop + row * itemHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // The two lines frame the middle slot and do not move with scrollingOffset.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, centerLinePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, centerLinePaint);
    }
}
