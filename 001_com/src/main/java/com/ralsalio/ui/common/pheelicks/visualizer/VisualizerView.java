/*
 * Holds one audio Visualizer at a time, created by link and freed by release or the next link.
 * Capture callbacks store the newest waveform and FFT frames and invalidate the view; onDraw then
 * hands both frames to each renderer in the order they were added. Completion of the linked player
 * disables capture and then forwards to the listener set through setOnCompletionListener.
 */
package com.ralsalio.ui.common.pheelicks.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.pheelicks.visualizer.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows what a MediaPlayer is playing: an audio Visualizer linked to the player captures its
 * waveform and FFT, and every added Renderer draws them.
 */
public class VisualizerView extends View {

    private static final String TAG = VisualizerView.class.getName();

    /**
     * Drawn in insertion order, so later renderers paint over earlier ones.
     */
    private final List<Renderer> renderers = new ArrayList<>();
    /**
     * Reused on every draw so onDraw allocates no Rect.
     */
    private final Rect rect = new Rect();
    private Visualizer visualizer;
    /**
     * Newest captured frames; each capture replaces them, and release leaves them in place, so the
     * last frame stays drawn.
     */
    private AudioData audioData;
    private FFTData fftData;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts capturing what the player plays. When playback completes the capture stops and the
     * listener given to {@link #setOnCompletionListener} is told.
     */
    public void link(MediaPlayer player) {
        if (player == null) {
            throw new NullPointerException("Cannot link to null MediaPlayer");
        }
        // Frees any Visualizer from an earlier link before attaching a new one to this player's
        // session.
        release();
        try {
            visualizer = new Visualizer(player.getAudioSessionId());
            // Index 1 of the range is the largest capture size the device allows.
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Both waveform and FFT capture are requested, at half the maximum capture rate.
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    audioData = new AudioData(bytes);
                    invalidate();
                }

                @Override
                public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                    fftData = new FFTData(bytes);
                    invalidate();
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, true);
            visualizer.setEnabled(true);
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            // No audio capture here (no effect engine, or no RECORD_AUDIO): playback goes on
            // without the drawing.
            Logger.e(TAG, "link: no visualizer", e);
            // The constructor may have succeeded before a later call failed, so the half-built
            // Visualizer is freed.
            if (visualizer != null) {
                visualizer.release();
            }
            visualizer = null;
        }
        // This replaces any completion listener already set on the player; callers get completion
        // only through setOnCompletionListener.
        player.setOnCompletionListener(mediaPlayer -> {
            // Null when the capture setup above failed.
            if (visualizer != null) {
                visualizer.setEnabled(false);
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mediaPlayer);
            }
        });
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void clearRenderers() {
        renderers.clear();
        invalidate();
    }

    /** Stops capturing and frees the audio Visualizer. */
    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The renderers draw in coordinates from 0 to the view's size.
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            // Nothing is drawn until the first capture; Renderer's default methods do nothing, so
            // each renderer draws only the kinds of frame it overrides.
            if (audioData != null) {
                renderer.render(canvas, audioData, rect);
            }
            if (fftData != null) {
                renderer.render(canvas, fftData, rect);
            }
        }
    }
}
