/*
 * Draws one radial line per bar around a circle centred in the rect. Each bar's length is the
 * decibel loudness of the first FFT bin in its group, doubled and lowered by 10.
 */
package com.ralsalio.ui.common.pheelicks.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralsalio.ui.common.pheelicks.visualizer.FFTData;

/**
 * Bars radiating outwards from a circle in the middle, one per group of divisions FFT bins, as
 * long as their frequencies are loud.
 */
public class CircleBarRenderer extends Renderer {

    private final Paint paint;
    private final int divisions;

    public CircleBarRenderer(Paint paint, int divisions, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
        this.divisions = Math.max(1, divisions);
    }

    @Override
    public void render(Canvas canvas, FFTData data, Rect rect) {
        // Shifts the colour once per frame, before any bar is drawn.
        cycleColor(paint);
        // Each bin takes two bytes. Example: 1024 bytes with divisions 16 give 512 bins and 32
        // bars.
        int bars = data.bytes.length / 2 / divisions;
        float centerX = rect.width() / 2f;
        float centerY = rect.height() / 2f;
        // The inner circle's radius is a quarter of the smaller side, leaving room for the bars
        // outside it.
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        for (int bar = 0; bar < bars; bar++) {
            // Spreads the bars evenly round the full circle; with 32 bars they are 11.25 degrees
            // apart.
            double angle = 2 * Math.PI * bar / Math.max(1, bars);
            // Example: a 40 dB bin gives a bar 70 long; anything at 5 dB or below gives none.
            float length = Math.max(0f, magnitudeDb(data.bytes, bar * divisions) * 2 - 10);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(centerX + cos * radius, centerY + sin * radius,
                    centerX + cos * (radius + length), centerY + sin * (radius + length), paint);
        }
    }
}
