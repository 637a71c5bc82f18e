/*
 * Checks, under Robolectric and against the test mail server, what the controls of an open e-mail
 * do: mark read, flag, reply, step Up and Down, delete to the Trash, schedule and move to another
 * folder. Each test signs in its own address and opens a message in one of two ways: open clicks
 * the row through the ListView, and openWithBody taps the row and then plays the page-finished
 * callback. It then taps controls and polls the server's copy of the mail, through field or
 * onServer, until the expected flag or folder shows up.
 */
package com.ralsalio.email.ui;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.dialog.ScheduleDialog;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import static com.ralsalio.email.ui.MailDriver.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Actions on an open e-mail: read, flag, delete (trashed once) and move. */
@RunWith(RobolectricTestRunner.class)
public class OpenEmailActionsTest extends AppTestSupport {

    /**
     * Clicks the row through the ListView, passing the row's position among the listed subjects
     * and the adapter's id for that position. It waits only for the fragment, not for the body, so
     * callers that need the page loaded use openWithBody instead.
     */
    static ViewEmailFragment open(MainStartActivity main, String subject) {
        ListView listView = (ListView) MailDriver.list(main).getView().findViewById(R.id.email_list_view);
        int position = MailDriver.subjects(main).indexOf(subject);
        listView.performItemClick(MailDriver.row(main, subject), position, listView.getAdapter().getItemId(position));
        AppDriver.waitUntil("the e-mail to open", () -> {
            ViewEmailFragment view = MailDriver.list(main).getViewEmailFragment();
            // The fragment can exist before it is added and before it has a view, and callers go
            // straight on to getView().findViewById, which needs a view that is not null.
            return view != null && view.isAdded() && view.getView() != null;
        });
        return MailDriver.list(main).getViewEmailFragment();
    }

    /** Taps the row with a finger and waits for the body, whose page, once loaded, brings up the bottom bar. */
    private static ViewEmailFragment openWithBody(MainStartActivity main, String subject) {
        MailDriver.tapRow(main, subject);
        WebView body = (WebView) main.findViewById(R.id.email_body_webview);
        AppDriver.waitUntil("the body", () -> MailDriver.webText(body).contains("About " + subject));
        // what the device's web view reports once it has shown the page
        Shadows.shadowOf(body).getWebViewClient().onPageFinished(body, null);
        MailDriver.draw(main);
        return MailDriver.list(main).getViewEmailFragment();
    }

    /**
     * Reads the open e-mail's title, which tells which e-mail is shown after Up or Down.
     */
    private static String title(View view) {
        return ((TextView) view.findViewById(R.id.title_text)).getText().toString();
    }

    /** On the small screen, the open e-mail's details, flag, Up, Down and Delete take a finger, and Reply opens the reply choices. */
    @Test
    public void theOpenEmailsControlsTakeAFinger() {
        String me = "openfinger@mail.example";
        // a minute apart: e-mails of the same second may be listed in any order, and Up and Down follow the list
        server.addUser("Alice", "Martin", me, "secret");
        // Dates start four minutes back and each mail adds a minute, so One, Two and Three are
        // dated 3, 2 and 1 minutes ago. Three is the newest, and Up from Two reaches it.
        long at = System.currentTimeMillis() - 4 * 60000;
        for (String subject : Arrays.asList("One", "Two", "Three")) {
            at += 60000;
            // The first element of what deliver returns is what setReceiveDate takes to redate
            // that mail.
            server.setReceiveDate(server.deliver(MailDriver.SENDER, me, subject, "<p>About " + subject + "</p>").get(0), at);
        }
        MainStartActivity main = MailDriver.signInWithMail(server, me);
        // Turned off so that the final Delete moves Two without a confirmation dialog.
        MailDriver.preferences().saveAskBeforeDeletingEmails(false);
        View view = openWithBody(main, "Two").getView();

        AppDriver.tapOn(view.findViewById(R.id.details_button));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_email_maximized_details_layout).getVisibility());
        AppDriver.tapOn(view.findViewById(R.id.view_email_important_flag));
        // field gives null until the mail and its flag are present, and Integer.valueOf(1).equals
        // stays false on null, so the poll keeps waiting.
        AppDriver.waitUntil("the flag on the server", () -> Integer.valueOf(1).equals(field(me, "INBOX", "Two", "IMPORTANT")));

        AppDriver.tapOn(view.findViewById(R.id.view_email_respond_button));
        Dialog reply = MailDriver.dialog();
        assertTrue(reply.isShowing() && MailDriver.items(reply).contains("Reply all"));
        // Cancelled so that the taps that follow reach the e-mail view, not the dialog.
        reply.cancel();

        AppDriver.tapOn(view.findViewById(R.id.up_button));
        // Up is checked by the body's text and Down by the title, so both the page and the header
        // are seen to follow the list.
        AppDriver.waitUntil("the e-mail above", () -> MailDriver.webText(view.findViewById(R.id.email_body_webview)).contains("About Three"));
        AppDriver.tapOn(view.findViewById(R.id.down_button));
        AppDriver.waitUntil("the e-mail below", () -> title(view).equals("Two"));
        AppDriver.tapOn(view.findViewById(R.id.view_email_delete_email_button));
        AppDriver.waitUntil("Two in the Trash", () -> onServer(server, me, "Trash", "Two") != null);
    }

    /** On a phone, Later, More and the read button of the open e-mail take a finger. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theOpenEmailsBottomBarTakesAFingerOnAPhone() {
        String me = "openbar@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two");
        View view = openWithBody(main, "One").getView();
        // Opening must mark One as SEEN first, so the read button below acts on a mail that is
        // already read.
        AppDriver.waitUntil("opening to mark it read", () -> Integer.valueOf(1).equals(field(me, "INBOX", "One", "SEEN")));

        AppDriver.tapOn(view.findViewById(R.id.view_email_schedule_button));
        Dialog later = MailDriver.dialog();
        assertTrue(later instanceof ScheduleDialog && later.isShowing());
        later.cancel();
        AppDriver.tapOn(view.findViewById(R.id.view_email_more_actions_button));
        Dialog more = MailDriver.dialog();
        assertTrue(more.isShowing() && MailDriver.items(more).contains(main.getString(R.string.move_to_folder)));
        more.cancel();

        // Counts the setFlagMessageList calls made so far for this mailbox. The read button is
        // judged by the count rising, not by the resulting SEEN value.
        int flagged = server.calls("setFlagMessageList", server.idccaaOf(me));
        AppDriver.tapOn(view.findViewById(R.id.view_email_read_unread_button));
        AppDriver.waitUntil("the read flag sent", () -> server.calls("setFlagMessageList", server.idccaaOf(me)) > flagged);
    }

    /**
     * Returns null when the mail is not in that folder, otherwise the raw stored value, which
     * callers compare with Integer 1.
     */
    private static Object field(String me, String folder, String subject, String key) {
        Map<String, Object> mail = onServer(server, me, folder, subject);
        return mail == null ? null : mail.get(key);
    }

    @Test
    public void readsFlagsAndDeletesTheOpenEmailOnce() {
        String me = "open@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two");
        // Turned on so that Delete opens the yes/no dialog this test answers twice.
        MailDriver.preferences().saveAskBeforeDeletingEmails(true);

        ViewEmailFragment view = open(main, "One");
        AppDriver.waitUntil("opening to mark it read", () -> Integer.valueOf(1).equals(field(me, "INBOX", "One", "SEEN")));
        view.getView().findViewById(R.id.view_email_important_flag).performClick();
        AppDriver.waitUntil("the star to flag it", () -> Integer.valueOf(1).equals(field(me, "INBOX", "One", "IMPORTANT")));

        view.getView().findViewById(R.id.view_email_delete_email_button).performClick();
        Dialog ask = MailDriver.dialog();
        ask.findViewById(R.id.yes_no_dialog_no_button).performClick();
        // Runs the pending work after No before the check, so that a delete sent anyway would
        // already show on the server.
        AppDriver.runMainLooper();
        assertNotNull(onServer(server, me, "INBOX", "One"));

        view.getView().findViewById(R.id.view_email_delete_email_button).performClick();
        MailDriver.dialog().findViewById(R.id.yes_no_dialog_yes_button).performClick();
        AppDriver.waitUntil("the list to drop it", () -> MailDriver.subjects(main).equals(Arrays.asList("Two")));
        AppDriver.waitUntil("it to reach the Trash", () -> onServer(server, me, "Trash", "One") != null);
        // a second DELETED flag on a mail in the Trash would delete it for good
        long end = System.currentTimeMillis() + 1500;
        // Keeps the main looper running for 1.5 seconds, so that any further request for One has
        // time to reach the server before the last check.
        while (System.currentTimeMillis() < end) {
            AppDriver.runMainLooper();
        }
        assertNotNull(onServer(server, me, "Trash", "One"));
    }

    @Test
    public void movesTheOpenEmailToAFolderOfItsMailbox() {
        String me = "openmove@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two");
        ViewEmailFragment view = open(main, "Two");
        view.getView().findViewById(R.id.view_email_more_actions_button).performClick();
        MailDriver.tapItem(MailDriver.dialog(), main.getString(R.string.move_to_folder));
        Dialog folders = MailDriver.dialog();
        AppDriver.waitUntil("the mailbox's folders", () -> MailDriver.items(folders).contains("Archive"));
        // The exact order is checked too, after waiting for Archive, the entry that shows up last.
        assertEquals(Arrays.asList("Inbox", "Unread", "Drafts", "Trash", "Spam", "Archive"), MailDriver.items(folders));
        MailDriver.tapItem(folders, "Spam");
        // The server files the mail chosen as Spam under "[CCC]/Spams".
        AppDriver.waitUntil("Two in Spam", () -> onServer(server, me, "[CCC]/Spams", "Two") != null);
        // The mail is gone from INBOX, so it was moved rather than copied.
        assertNull(onServer(server, me, "INBOX", "Two"));
    }
}
