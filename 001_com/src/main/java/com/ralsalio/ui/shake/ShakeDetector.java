/*
 * Registers itself for the accelerometer in start and keeps a sliding window of recent readings.
 * Each reading is marked strong or not, and a running count of the strong ones is kept. On each
 * event the reading is appended and stale readings are dropped from the front. When the window
 * spans at least a quarter second and enough readings are strong, the window is cleared and the
 * listener is told. stop unregisters and forgets the manager and sensor, so start can register
 * again later.
 */
package com.ralsalio.ui.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayDeque;

/**
 * Detects a shake of the device from the accelerometer: within the last half second there are at
 * least four readings and three quarters of them show a strong acceleration.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Called on the sensor thread (the main thread) when a shake is detected.
     */
    public interface Listener {
        void hearShake();
    }

    /**
     * Threshold in m/s², compared squared to avoid a square root. Gravity alone is about 9.8, so a
     * device lying still stays under it.
     */
    private static final int ACCELERATION_THRESHOLD = 13;
    /**
     * Half a second in nanoseconds, the unit of SensorEvent.timestamp.
     */
    private static final long WINDOW_NS = 500_000_000L;
    private static final int MIN_SAMPLES = 4;

    private final Listener listener;
    private final ArrayDeque<Sample> samples = new ArrayDeque<>();
    /**
     * Number of readings in samples marked accelerating. It is raised on each strong add and
     * lowered on each strong removal, so it always matches the deque.
     */
    private int acceleratingCount;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts listening. Returns false when the device has no accelerometer.
     */
    public boolean start(SensorManager sensorManager) {
        // Already running: a second start returns true without registering twice.
        if (accelerometer != null) {
            return true;
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        }
        return accelerometer != null;
    }

    public void stop() {
        if (accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
            clear();
            sensorManager = null;
            accelerometer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: x=8, y=8, z=5 gives 153, under 169, so not strong; x=10, y=8, z=5 gives 189,
        // over 169, so strong.
        boolean accelerating = x * x + y * y + z * z > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;
        samples.addLast(new Sample(event.timestamp, accelerating));
        if (accelerating) {
            acceleratingCount++;
        }
        // Drops readings older than half a second. Trimming only runs while four or more remain,
        // so it never takes the deque below three.
        while (samples.size() >= MIN_SAMPLES && event.timestamp - samples.peekFirst().timestamp > WINDOW_NS) {
            if (samples.removeFirst().accelerating) {
                acceleratingCount--;
            }
        }
        // Needs at least four readings spanning 250 ms, with at most a quarter of them weak. With
        // 10 readings, 10 - 10/4 = 8 must be strong; with 4, 4 - 1 = 3.
        if (samples.size() >= MIN_SAMPLES
                && event.timestamp - samples.peekFirst().timestamp >= WINDOW_NS / 2
                && acceleratingCount >= samples.size() - samples.size() / 4) {
            // Clearing before the callback stops the same burst from firing again on the next
            // reading.
            clear();
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void clear() {
        samples.clear();
        acceleratingCount = 0;
    }

    private static final class Sample {
        final long timestamp;
        final boolean accelerating;

        Sample(long timestamp, boolean accelerating) {
            this.timestamp = timestamp;
            this.accelerating = accelerating;
        }
    }
}
