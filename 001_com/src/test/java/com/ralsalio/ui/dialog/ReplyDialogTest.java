/*
 * Drives the mail app end to end against the test server: Bob sends Alice and Carol one mail, and
 * Alice answers it three times from the mail view's respond dialog. The respond helper opens the
 * mail, taps respond and picks a dialog choice, returning the composer this opens. Each answer is
 * sent and then checked in the recipient's server INBOX through the mail helper. The three answers
 * run in order on the same signed-in main screen.
 */
package com.ralsalio.ui.dialog;

import android.support.v4.app.Fragment;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.email.ui.ViewEmailFragment;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static com.ralsalio.ui.message.ComposeDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReplyDialogTest extends AppTestSupport {

    /**
     * Each address is made a server user in the test, so all three mailboxes exist on the server.
     */
    static final String ALICE = "alice@mail.example", BOB = "bob@mail.example", CAROL = "carol@mail.example";

    @Test
    public void replyReplyAllAndForwardCarryTheQuotedMail() {
        server.addUser("Alice", "Martin", ALICE, "secret");
        server.addUser("Bob", "Durand", BOB, "b");
        server.addUser("Carol", "Petit", CAROL, "c");
        // The recipients are joined with ";", so Carol is a second recipient beside Alice, which
        // is what Reply all has to carry over.
        server.deliver(BOB, ALICE + ";" + CAROL, "Trip", "<p>Shall we go to Lyon?</p>");
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        openFolder(main, "Inbox");

        ComposeEmailFragment reply = respond(main, "Trip", "Reply");
        assertEquals("Re: Trip", field(reply, R.id.compose_email_subject_edit_text).getText().toString());
        send(main, reply);
        // The test clock is moved on before the server is polled for the sent answer.
        passTime(5100);
        AppDriver.waitUntil("the reply", () -> mail(BOB, "Re: Trip") != null);
        assertTrue(mail(BOB, "Re: Trip").get("BODY").toString().contains("Shall we go to Lyon?"));

        ComposeEmailFragment replyAll = respond(main, "Trip", "Reply all");
        send(main, replyAll);
        passTime(5100);
        AppDriver.waitUntil("the reply to all", () -> mail(CAROL, "Re: Trip") != null);
        // The reply to all reaches Carol as a CC: the first entry of the mail's CC list holds her
        // address under EMAIL.
        assertEquals(CAROL, ((Map<?, ?>) ((List<?>) mail(CAROL, "Re: Trip").get("CC")).get(0)).get("EMAIL"));

        ComposeEmailFragment forward = respond(main, "Trip", "Forward");
        // A forward starts with no To contacts, unlike the two replies.
        assertEquals(0, forward.getToContactHandler().getCount());
        write(forward, CAROL + " ", "Fwd: Trip", "Have a look");
        send(main, forward);
        passTime(5100);
        AppDriver.waitUntil("the forward", () -> mail(CAROL, "Fwd: Trip") != null);
        assertTrue(mail(CAROL, "Fwd: Trip").get("BODY").toString().contains("Shall we go to Lyon?"));
    }

    /** Opens the mail from the list, taps its respond button and a choice of the reply dialog. */
    private static ComposeEmailFragment respond(MainStartActivity main, String subject, String choice) {
        // The mail is opened from the list, and the respond button is only reached once its view
        // is on screen.
        openMail(main, subject);
        AppDriver.waitUntil("the mail open", () -> shownMail(main) != null);
        passTime(500);
        // newComposer runs the click and the dialog choice, and returns the composer fragment they
        // open.
        ComposeEmailFragment composer = newComposer(main, () -> {
            shownMail(main).getView().findViewById(R.id.view_email_respond_button).performClick();
            chooseInDialog(choice);
        });
        passTime(500);
        return composer;
    }

    /**
     * Returns the first attached ViewEmailFragment that has a view, or null, so waitUntil can keep
     * polling until the mail is shown.
     */
    private static ViewEmailFragment shownMail(MainStartActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ViewEmailFragment && f.isAdded() && f.getView() != null) return (ViewEmailFragment) f;
        }
        return null;
    }

    /**
     * Scans the INBOX of the server account found by idccaaOf for the first mail whose SUBJECT
     * equals the subject; null means it has not arrived yet.
     */
    private static Map<String, Object> mail(String email, String subject) {
        for (Map<String, Object> m : server.mails(server.idccaaOf(email), "INBOX")) {
            if (subject.equals(m.get("SUBJECT"))) return m;
        }
        return null;
    }
}
