package com.ralsalio.roboguice;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base activity of the app: a RoboGuice fragment activity that can colour the status bar and
 * remembers the last view animation started for it, so screens can ignore input while it runs.
 */
public class CustomRoboFragmentActivity extends RoboFragmentActivity {

    private Animation anim;

    /**
     * Colours the status bar. It only takes effect from Lollipop, when the window draws the system
     * bar backgrounds and the translucent status flag is cleared.
     */
    public void setStatusBarColor(final int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Same as {@link #setStatusBarColor(int)} for a colour string such as "#384268".
     */
    public void setStatusBarColor(final String color) {
        setStatusBarColor(Color.parseColor(color));
    }

    /**
     * Remembers the animation that is about to run on this screen.
     */
    public void setAnim(final Animation anim) {
        this.anim = anim;
    }

    /**
     * True unless the last animation set is running: it has started and not yet ended. One that
     * never started (its view was not drawn) does not count as running.
     */
    public boolean hasEndedAnimations() {
        return anim == null || !anim.hasStarted() || anim.hasEnded();
    }
}
