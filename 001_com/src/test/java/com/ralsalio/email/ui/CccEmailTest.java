/*
 * Checks confidential e-mails. Opened online, one shows its body and sender on
 * ViewCccEmailActivity, then leaves both the server and the list. Offline, tapping it opens
 * nothing and the server keeps it. Mail is delivered from the second address addPeople returns to
 * the first, and the tests sign in as that first address.
 */
package com.ralsalio.email.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.mail.ViewCccEmailActivity;
import com.ralsalio.ui.tutorial.inbox.InboxTutorialCaruselActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CccEmailTest extends AppTestSupport {

    /** A confidential e-mail opens on its reader once, then it is gone from the list and the server. */
    @Test
    public void readsAConfidentialEmailOnce() {
        String[] people = MailDriver.addPeople(server, "ccc");
        // a minute apart, so the list's order stays Secret, Plain: e-mails of the same second may swap
        server.setReceiveDate(server.deliver(people[1], people[0], "Plain", "<p>Hello</p>").get(0), System.currentTimeMillis() - 60_000);
        // The extra arguments make this mail the confidential one; the plain mail above uses the
        // shorter call.
        server.deliver(people[1], people[0], "Secret", "<p>For your eyes only</p>", true, List.of());
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        MailDriver.tapRow(main, "Secret");
        Intent intent = AppDriver.waitForStartedActivity(ViewCccEmailActivity.class);
        ViewCccEmailActivity reader = Robolectric.buildActivity(ViewCccEmailActivity.class, intent).setup().get();
        AppDriver.waitUntil("the body on the reader", () -> MailDriver.webText(
                reader.findViewById(R.id.message_mail_ccc_scroll_blur_message_text)).contains("For your eyes only"));
        // The sender's name shows among the reader's visible texts.
        assertTrue(MailDriver.visibleTexts(reader.getWindow().getDecorView()).contains("Bob Durand"));
        String idccaa = server.idccaaOf(people[0]);
        // The server drops the confidential mail once it has been read, leaving only the plain one
        // in the INBOX.
        AppDriver.waitUntil("the mail dropped on the server", () -> server.mails(idccaa, "INBOX").size() == 1);

        reader.findViewById(R.id.navigation_button).performClick();
        // Robolectric does not deliver the reader's result, so it is handed to the main activity
        // by hand; the list refreshes on that result.
        Shadows.shadowOf(main).receiveResult(intent, Shadows.shadowOf(reader).getResultCode(), Shadows.shadowOf(reader).getResultIntent());
        MailDriver.waitForSubjects(main, List.of("Plain"));
    }

    /** Offline, a confidential e-mail does not open, so it is not read away. */
    @Test
    public void keepsAConfidentialEmailClosedOffline() {
        String[] people = MailDriver.addPeople(server, "offline");
        server.deliver(people[1], people[0], "Secret", "<p>Later</p>", true, List.of());
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        MailDriver.waitForSubjects(main, List.of("Secret"));
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so tapping the row must not open the mail.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        MailDriver.tapRow(main, "Secret");
        // Fifty passes of the main looper give a posted start of the reader time to happen before
        // the check.
        for (int i = 0; i < 50; i++) {
            AppDriver.runMainLooper();
        }
        // nothing opens, but for the inbox tutorial that the app shows after a while
        Intent started = Shadows.shadowOf(main).peekNextStartedActivity();
        assertTrue(started == null || InboxTutorialCaruselActivity.class.getName().equals(started.getComponent().getClassName()));
        // The mail stays on the server because it was never opened.
        assertEquals(1, server.mails(server.idccaaOf(people[0]), "INBOX").size());
    }
}
