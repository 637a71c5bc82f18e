/*
 * One test hands a throwable to the splash screen through its intent extra, the way the app's
 * uncaught-exception path restarts it. It then checks that the test server records both an SDK
 * crash report and a crash mail that carry the exception's text, and that the app goes on to the
 * welcome carousel.
 */
package com.ralsalio.exception.handling;

import android.content.Intent;

import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.startsplashscreen.StartSplashScreenActivity;
import com.ralsalio.ui.welcome.CarouselActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class DefaultThrowableHandlerTest extends AppTestSupport {

    @Test
    public void crashHandedToTheSplashScreenIsReportedAndTheAppStartsAgain() {
        // what CccApplication.handleUncaughtException starts before the process exits
        Intent restart = new Intent(RuntimeEnvironment.getApplication(), StartSplashScreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(StartSplashScreenActivity.EXTRA_CRASH_THROWABLE, new IllegalStateException("list went away"));
        // Robolectric does not start the intent, so the splash screen is built from it directly.
        Robolectric.buildActivity(StartSplashScreenActivity.class, restart).setup();
        // The SDK report is expected to hold the exception's class name and message, as printed by
        // toString.
        waitUntil("the crash report", () -> server.crashReports().stream()
                .anyMatch(r -> r.startsWith("SDK : ") && r.contains("java.lang.IllegalStateException: list went away")));
        waitUntil("the crash mail", () -> server.crashReports().stream()
                .anyMatch(r -> r.startsWith("sendMail to crash.reports@mailbox.example") && r.contains("list went away")));
        waitForStartedActivity(CarouselActivity.class);
    }
}
