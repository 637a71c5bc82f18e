/*
 * A Robolectric test of the changed-password flow. A signed-in user's password is marked as
 * changed on the server, and the next start through the splash screen must record this in the
 * local PasswordChangedDao. The main screen then opens ChangePasswordActivity for that mailbox.
 * Submitting a new password must close the screen, clear the local record and update the server's
 * mailbox.
 */
package com.ralsalio.passwordchanged.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsalio.AppTestSupport;
import com.ralsalio.passwordchanged.db.PasswordChangedDao;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.startsplashscreen.StartSplashScreenActivity;
import com.ralsalio.ui.welcome.SignIn;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends AppTestSupport {

    @Test
    public void passwordTheServerReportsChangedIsAskedForAndSent() {
        server.addUser("Max", "Roy", "max@mail.example", "old");
        SignIn.toMainScreen("max@mail.example", "old");
        String idccaa = server.idccaaOf("max@mail.example");
        // The flag is set only after sign-in, so only the next start's sync meets it.
        server.setPasswordChanged(idccaa, true);

        // the next start's sync meets the password-changed answer
        Robolectric.buildActivity(StartSplashScreenActivity.class).setup();
        // The splash screen starts MainStartActivity; its intent is kept so the main screen can be
        // built after the record exists.
        Intent main = waitForStartedActivity(MainStartActivity.class);
        PasswordChangedDao changed = SignIn.database().getPasswordChangedDao();
        // The record must be stored locally before the main screen is built, since the main screen
        // is what starts ChangePasswordActivity.
        waitUntil("the changed password to be recorded", () -> changed.getFirstMailboxWithChangedPassword() != null);
        Robolectric.buildActivity(MainStartActivity.class, main).setup();

        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                waitForStartedActivity(ChangePasswordActivity.class)).setup().get();
        // The screen names the mailbox whose password changed.
        assertEquals("max@mail.example", ((TextView) screen.findViewById(R.id.email_text)).getText().toString());
        ((EditText) screen.findViewById(R.id.edit_text_pw)).setText("new");
        // Enters the new password and presses update, which sends it to the server.
        screen.findViewById(R.id.update_button).performClick();
        waitUntil("the screen to close", screen::isFinishing);
        // Once the update succeeds the local record is cleared, so the next start does not ask
        // again.
        waitUntil("the record to be cleared", () -> changed.getFirstMailboxWithChangedPassword() == null);

        Map<String, Object> mailbox = server.mailbox(idccaa);
        // The server stores the new password and resets the changed flag to false.
        assertEquals("new", mailbox.get("PASSWORD"));
        assertEquals(false, mailbox.get("PASSWORD_CHANGED"));
    }
}
