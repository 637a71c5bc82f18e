package com.ralsalio.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round counter: an arc that grows one degree per {@link #incrementProgress()} up to a full circle,
 * with a label in its centre. Its methods may be called from any thread.
 */
public class ProgressWheel extends View {

    private static final int FULL_CIRCLE = 360;
    private static final float BAR_WIDTH_DP = 4f;
    private static final float TEXT_SIZE_SP = 20f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private volatile int progress;
    private volatile boolean stopped;
    private volatile String text = "";

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float barWidth = BAR_WIDTH_DP * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(Color.parseColor("#DDDDDD"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        barPaint.setColor(Color.parseColor("#7396cb"));
        textPaint.setColor(Color.parseColor("#7396cb"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Grows the arc by one degree, unless the wheel was stopped or is full.
     */
    public synchronized void incrementProgress() {
        if (!stopped && progress < FULL_CIRCLE) {
            progress++;
            text = String.valueOf(progress);
            postInvalidate();
        }
    }

    /**
     * Stops the wheel with its arc at the given number of degrees; increments are ignored until
     * {@link #resetCount()}.
     */
    public synchronized void stopSpinning(int progress) {
        stopped = true;
        this.progress = Math.max(0, Math.min(FULL_CIRCLE, progress));
        text = String.valueOf(this.progress);
        postInvalidate();
    }

    /**
     * Empties the arc and lets it grow again.
     */
    public synchronized void resetCount() {
        stopped = false;
        progress = 0;
        text = "0";
        postInvalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = rimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        circleBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(circleBounds, 0, FULL_CIRCLE, false, rimPaint);
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        float textY = circleBounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(text, circleBounds.centerX(), textY, textPaint);
    }
}
