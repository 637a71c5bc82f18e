/*
 * The FFT render only updates the beat flag and draws nothing; the waveform render draws the line
 * with the paint that this flag selects. The flag therefore comes from whichever FFT frame arrived
 * last, and VisualizerView calls the waveform render first within each draw.
 */
package com.ralsalio.ui.common.pheelicks.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralsalio.ui.common.pheelicks.visualizer.AudioData;
import com.ralsalio.ui.common.pheelicks.visualizer.FFTData;

/**
 * The waveform as a line across the middle. When the low frequencies get loud (a beat) the line
 * is drawn with the flash paint instead.
 */
public class LineRenderer extends Renderer {

    private static final float BEAT_THRESHOLD_DB = 40f;
    private static final int BEAT_BINS = 8;

    private final Paint paint;
    private final Paint flashPaint;
    /**
     * Stays false until the first FFT frame arrives.
     */
    private boolean beat;

    public LineRenderer(Paint paint, Paint flashPaint, boolean cycleColor) {
        super(cycleColor);
        this.paint = paint;
        this.flashPaint = flashPaint;
    }

    @Override
    public void render(Canvas canvas, AudioData data, Rect rect) {
        cycleColor(paint);
        int samples = data.bytes.length;
        if (samples < 2) {
            return;
        }
        float middle = rect.height() / 2f;
        // With n samples there are n - 1 segments joining neighbouring points.
        float[] points = new float[(samples - 1) * 4];
        for (int i = 0; i < samples - 1; i++) {
            points[i * 4] = rect.width() * i / (float) (samples - 1);
            // A sample of -1 maps to the top edge, 0 to the middle, and values near 1 to near the
            // bottom edge.
            points[i * 4 + 1] = middle + sample(data.bytes, i) * middle;
            points[i * 4 + 2] = rect.width() * (i + 1) / (float) (samples - 1);
            points[i * 4 + 3] = middle + sample(data.bytes, i + 1) * middle;
        }
        canvas.drawLines(points, beat ? flashPaint : paint);
    }

    @Override
    public void render(Canvas canvas, FFTData data, Rect rect) {
        // Looks at no more than the first 8 bins, the lowest frequencies.
        int bins = Math.min(BEAT_BINS, data.bytes.length / 2);
        float sum = 0;
        // Starts at bin 1, so bin 0 takes no part in the average.
        for (int i = 1; i < bins; i++) {
            sum += magnitudeDb(data.bytes, i);
        }
        // Averages bins 1 to 7; if their mean exceeds 40 dB the next line is a flash. The bins > 1
        // check prevents division by zero on tiny frames.
        beat = bins > 1 && sum / (bins - 1) > BEAT_THRESHOLD_DB;
    }
}
