package com.ralsalio.ui.common.pheelicks.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralsalio.ui.common.pheelicks.visualizer.FFTData;

/**
 * Vertical bars, one per group of divisions FFT bins, growing from the bottom edge (or hanging
 * from the top edge when top is true) with the loudness of their frequencies.
 */
public class BarGraphRenderer extends Renderer {

    private final int divisions;
    private final Paint paint;
    private final boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        super(false);
        this.divisions = Math.max(1, divisions);
        this.paint = paint;
        this.top = top;
    }

    @Override
    public void render(Canvas canvas, FFTData data, Rect rect) {
        int bins = data.bytes.length / 2;
        int bars = bins / divisions;
        for (int bar = 0; bar < bars; bar++) {
            float x = rect.width() * bar / (float) Math.max(1, bars - 1);
            float height = Math.max(0f, magnitudeDb(data.bytes, bar * divisions) * 2 - 10);
            if (top) {
                canvas.drawLine(x, 0, x, height, paint);
            } else {
                canvas.drawLine(x, rect.height(), x, rect.height() - height, paint);
            }
        }
    }
}
