package com.ralsalio;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric as a person and the device would. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            runMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        runMainLooper();
    }

    /** Lets one frame's time pass on the main looper, and runs what is due. */
    public static void runMainLooper() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    /** Waits for the next activity the app starts, and returns its intent. */
    public static Intent waitForStartedActivity(Class<? extends Activity> activity) {
        final Intent[] started = new Intent[1];
        waitUntil("start of " + activity.getSimpleName(), () -> {
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(activity.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
