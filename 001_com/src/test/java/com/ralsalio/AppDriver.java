package com.ralsalio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsalio.ui.AddOtherMailboxAccountActivity;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.welcome.WelcomePageActivity;
import com.tordetra.cc.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric as a person and the device would. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs the main looper and waits for background work until the condition holds (30 s at most). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** Scrolls to this view and taps its middle as a finger does: a touch down and up on its window, not a call of its click. */
    public static void tapOn(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        runMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        runMainLooper();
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

    /**
     * Signs in as a person would with an IMAP/SMTP mailbox ("Other" on the sign-in list), through
     * the contact-linking step (skipped), and returns the main screen the app opens.
     */
    public static MainStartActivity signInWithOtherMailbox(String email, String password) {
        addOtherMailbox(email, password);
        Intent welcome = waitForStartedActivity(WelcomePageActivity.class);
        WelcomePageActivity linking = Robolectric.buildActivity(WelcomePageActivity.class, welcome).setup().get();
        linking.findViewById(R.id.ignore_this_step_button).performClick();
        Intent main = waitForStartedActivity(MainStartActivity.class);
        return Robolectric.buildActivity(MainStartActivity.class, main).setup().get();
    }

    /** Signs in as above on a device where an account already passed the contact-linking step: the main screen opens at once. */
    public static MainStartActivity signInAgainWithOtherMailbox(String email, String password) {
        addOtherMailbox(email, password);
        return Robolectric.buildActivity(MainStartActivity.class, waitForStartedActivity(MainStartActivity.class)).setup().get();
    }

    private static void addOtherMailbox(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ListView providers = (ListView) login.findViewById(R.id.welcome_page_first_list_view);
        providers.getAdapter().getView(providers.getAdapter().getCount() - 1, null, providers).performClick();
        Intent addMailbox = waitForStartedActivity(AddOtherMailboxAccountActivity.class);
        AddOtherMailboxAccountActivity form = Robolectric.buildActivity(AddOtherMailboxAccountActivity.class, addMailbox).setup().get();
        ((EditText) form.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_text_pw)).setText(password);
        form.findViewById(R.id.add_acc_btn).performClick();
        waitUntil("the mailbox to be added", form::isFinishing);
        ShadowActivity formShadow = Shadows.shadowOf(form);
        Shadows.shadowOf(login).receiveResult(addMailbox, formShadow.getResultCode(), formShadow.getResultIntent());
    }
}
