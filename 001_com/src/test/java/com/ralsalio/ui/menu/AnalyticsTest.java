/*
 * Checks what a sign-in and a later launch of the main screen leave in the app's
 * "mobileapptracker" preferences and in its Localytics log lines. The first main screen counts
 * session 1 for a new user. A second build of MainStartActivity counts session 2, now marked as an
 * existing user. The log checks read Robolectric's ShadowLog.
 */
package com.ralsalio.ui.menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppTestSupport {

    @Test
    public void mainScreenMeasuresASessionEachTimeAndTheAppSessionIsTracked() {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        // Reads the preferences file the app writes its session count and last session text to.
        SharedPreferences tracker = RuntimeEnvironment.getApplication().getSharedPreferences("mobileapptracker", Context.MODE_PRIVATE);
        assertEquals(1, tracker.getInt("sessions", 0));
        // The stored text is the assertion message, so a failure shows what was recorded.
        assertTrue(tracker.getString("lastSession", ""), tracker.getString("lastSession", "").contains("existingUser=false"));

        // A second start of the main screen, with the same user signed in, is a second session.
        Robolectric.buildActivity(MainStartActivity.class).setup();
        assertEquals(2, tracker.getInt("sessions", 0));
        assertTrue(tracker.getString("lastSession", ""), tracker.getString("lastSession", "").contains("existingUser=true"));

        assertTrue(ShadowLog.getLogsForTag("Localytics").stream().anyMatch(log -> log.msg.startsWith("session open for com.tordetra.cc")));
        assertTrue(ShadowLog.getLogsForTag("Localytics").stream().anyMatch(log -> log.msg.equals("screen MainStartActivity")));
    }
}
