/*
 * Keeps the section letters read from the adapter and draws them, spread evenly down a strip at
 * the right edge, once showIndexScroller is called. While the strip is shown and has letters, a
 * touch that starts inside it is taken from the list: the touch's height picks a section, and the
 * list jumps to that section's first row until the finger lifts.
 */
package com.ralsalio.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.WrapperListAdapter;

/**
 * ListView with a strip of section letters along its right edge, taken from an adapter that is a
 * SectionIndexer. Touching a letter scrolls the list to the first row of that section.
 */
public class IndexableListView extends ListView {

    /**
     * In dp and sp, converted to pixels with the display metrics.
     */
    private static final float INDEX_WIDTH_DP = 20f;
    private static final float INDEX_TEXT_SIZE_SP = 11f;

    private final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null; when empty, no strip is drawn and every touch goes to the list.
     */
    private Object[] sections = new Object[0];
    /**
     * Only showIndexScroller sets this, and nothing resets it.
     */
    private boolean indexScrollerShown;
    /**
     * True from a down on the strip until up or cancel, so moves stay with the strip even after
     * the finger leaves it.
     */
    private boolean indexing;

    public IndexableListView(Context context) {
        super(context);
        init();
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        indexPaint.setColor(Color.GRAY);
        indexPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled density, so the letters follow the user's font size setting.
        indexPaint.setTextSize(INDEX_TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The new adapter may have other sections, or be no SectionIndexer, which leaves the strip
        // empty.
        updateSections();
    }

    /**
     * Reads the section letters again from the adapter, e.g. after its data changed.
     */
    public void updateSections() {
        // Adapters wrapped for header or footer views are unwrapped first.
        SectionIndexer indexer = getSectionIndexer();
        Object[] adapterSections = indexer != null ? indexer.getSections() : null;
        sections = adapterSections != null ? adapterSections : new Object[0];
        invalidate();
    }

    public void showIndexScroller() {
        indexScrollerShown = true;
        invalidate();
    }

    private float indexWidth() {
        return INDEX_WIDTH_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!indexScrollerShown || sections.length == 0) {
            return;
        }
        float sectionHeight = (float) getHeight() / sections.length;
        float x = getWidth() - indexWidth() / 2;
        for (int i = 0; i < sections.length; i++) {
            // Ascent is negative, so this centres the text's height in its slot. Example: a height
            // of 520 with 26 letters gives slots 20 high.
            float y = sectionHeight * i + (sectionHeight - indexPaint.ascent() - indexPaint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, indexPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (indexScrollerShown && sections.length > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down left of the strip falls through to normal list handling.
                    if (ev.getX() < getWidth() - indexWidth()) {
                        break;
                    }
                    indexing = true;
                    scrollToSectionAt(ev.getY());
                    // Consumes the event so the list does not also scroll or select.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (indexing) {
                        scrollToSectionAt(ev.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (indexing) {
                        // The lift that ends a strip drag is consumed too, so the list sees no
                        // click.
                        indexing = false;
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void scrollToSectionAt(float y) {
        // Maps height to a section. Example: y 250 with height 520 and 26 sections gives 12.5,
        // which truncates to 12.
        int section = (int) (y / getHeight() * sections.length);
        // Clamped because a drag can run above or below the view.
        section = Math.max(0, Math.min(sections.length - 1, section));
        SectionIndexer indexer = getSectionIndexer();
        if (indexer != null) {
            // The indexer counts only adapter rows, so the header rows are added to reach the list
            // position.
            setSelection(getHeaderViewsCount() + indexer.getPositionForSection(section));
        }
    }

    /**
     * Returns null when the adapter, unwrapped once, does not index sections.
     */
    private SectionIndexer getSectionIndexer() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }
}
