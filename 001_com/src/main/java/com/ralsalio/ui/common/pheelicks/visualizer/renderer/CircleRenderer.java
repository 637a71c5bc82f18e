/*
 * Builds a closed loop of line segments, one per waveform sample, each joining a sample's point to
 * the next sample's point. Every point sits at its sample's angle, at a distance from the centre
 * that grows with the sample's value.
 */
package com.ralsalio.ui.common.pheelicks.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralsalio.ui.common.pheelicks.visualizer.AudioData;

/**
 * The waveform bent round a circle in the middle: louder samples push the line further out.
 */
public class CircleRenderer extends Renderer {

    private final Paint paint;

    public CircleRenderer(Paint paint, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
    }

    @Override
    public void render(Canvas canvas, AudioData data, Rect rect) {
        cycleColor(paint);
        int samples = data.bytes.length;
        // With fewer than two samples there is no segment to draw.
        if (samples < 2) {
            return;
        }
        float centerX = rect.width() / 2f;
        float centerY = rect.height() / 2f;
        float radius = Math.min(rect.width(), rect.height()) / 4f;
        // Four floats per segment: start x, start y, end x, end y.
        float[] points = new float[samples * 4];
        for (int i = 0; i < samples; i++) {
            // Wraps the last sample to the first so the loop closes.
            int next = (i + 1) % samples;
            // A sample runs from -1 to just under 1, so the radius runs from half to about one and
            // a half times the base; a sample of 0.5 gives 1.25 times.
            float[] from = pointOnCircle(centerX, centerY, radius * (1 + sample(data.bytes, i) / 2), i, samples);
            float[] to = pointOnCircle(centerX, centerY, radius * (1 + sample(data.bytes, next) / 2), next, samples);
            points[i * 4] = from[0];
            points[i * 4 + 1] = from[1];
            points[i * 4 + 2] = to[0];
            points[i * 4 + 3] = to[1];
        }
        canvas.drawLines(points, paint);
    }

    private static float[] pointOnCircle(float centerX, float centerY, float radius, int index, int count) {
        // Example: with 256 samples, index 64 lies a quarter turn round, straight below the
        // centre.
        double angle = 2 * Math.PI * index / count;
        return new float[]{centerX + (float) Math.cos(angle) * radius, centerY + (float) Math.sin(angle) * radius};
    }
}
