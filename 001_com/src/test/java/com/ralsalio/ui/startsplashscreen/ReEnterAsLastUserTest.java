/*
 * Checks that a user who signed in before goes straight to the main screen when the splash screen
 * starts again, and that mail delivered between the two starts reaches the local database. The
 * fake server gets the user and a message, SignIn signs in once, then a fresh splash activity is
 * built and the stored inbox count is polled.
 */
package com.ralsalio.ui.startsplashscreen;

import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.welcome.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ReEnterAsLastUserTest extends AppTestSupport {

    @Test
    public void secondStartOpensTheMainScreenAndFetchesNewMail() {
        server.addUser("Ivy", "Petit", "ivy@mail.example", "pw");
        SignIn.toMainScreen("ivy@mail.example", "pw");
        server.deliver("bob@letters.example", "ivy@mail.example", "Back again", "<p>Hello Ivy</p>");

        Robolectric.buildActivity(StartSplashScreenActivity.class).setup();
        waitForStartedActivity(MainStartActivity.class);
        // The wait asks for exactly one stored copy, so a count of zero or two keeps it waiting.
        waitUntil("the new mail to be stored", () -> storedInboxMails("Back again") == 1);
    }

    /**
     * Counts local rows with this subject in the INBOX folder, turning the checked SQLException
     * into an AssertionError so the count can be called inside the waitUntil lambda.
     */
    private static long storedInboxMails(String subject) {
        try {
            return SignIn.database().getEmailDao().queryBuilder().where().eq("subject", subject).and().eq("folder", "INBOX").countOf();
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }
}
