package com.ralsalio.ui.common.pheelicks.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralsalio.ui.common.pheelicks.visualizer.AudioData;
import com.ralsalio.ui.common.pheelicks.visualizer.FFTData;

/**
 * Draws captured audio onto the VisualizerView's canvas, from the waveform, the FFT, or both.
 * Renderers built with cycleColor slowly shift their paint's colour on each frame.
 */
public abstract class Renderer {

    private final boolean cycleColor;
    private float colorCounter;

    protected Renderer(boolean cycleColor) {
        this.cycleColor = cycleColor;
    }

    /** Draws the waveform; renderers that use it override this. */
    public void render(Canvas canvas, AudioData data, Rect rect) {
    }

    /** Draws the FFT; renderers that use it override this. */
    public void render(Canvas canvas, FFTData data, Rect rect) {
    }

    /** Shifts the paint's colour one step along a slow rainbow, keeping its alpha. */
    protected void cycleColor(Paint paint) {
        if (!cycleColor) {
            return;
        }
        colorCounter += 0.03f;
        int red = (int) Math.floor(128 * (Math.sin(colorCounter) + 1));
        int green = (int) Math.floor(128 * (Math.sin(colorCounter + 2) + 1));
        int blue = (int) Math.floor(128 * (Math.sin(colorCounter + 4) + 1));
        paint.setColor(Color.argb(Color.alpha(paint.getColor()), Math.min(255, red), Math.min(255, green), Math.min(255, blue)));
    }

    /** The loudness in decibels of FFT bin i (its real and imaginary bytes at 2i, 2i + 1). */
    protected static float magnitudeDb(byte[] fft, int i) {
        int real = fft[2 * i];
        int imaginary = 2 * i + 1 < fft.length ? fft[2 * i + 1] : 0;
        float magnitude = real * real + imaginary * imaginary;
        return magnitude > 0 ? (float) (10 * Math.log10(magnitude)) : 0f;
    }

    /** The waveform byte (unsigned, centred on 128) as a value from -1 to 1. */
    protected static float sample(byte[] waveform, int i) {
        return ((waveform[i] & 0xFF) - 128) / 128f;
    }
}
