/*
 * Robolectric tests of writing and sending mail from the main screen, driven through
 * ComposeDriver's static helpers. A typical test signs in, opens a composer from the drawer menu,
 * types recipients, subject and text, taps send, advances main-looper time past the undo delay,
 * and then reads the test server's folders as maps keyed by fields such as SUBJECT, BODY,
 * RECEIVER, SENDER, CC and ISCCC. One test calls SendEmailService directly to check which listener
 * hears of which sent e-mail. The three users are added to the shared server only if Alice is
 * absent, so every test starts with the same users.
 */
package com.ralsalio.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.OnEmailSentListener;
import com.ralsalio.email.schedule.ScheduleType;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.email.sending.db.entity.EmailToSend;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.ralsalio.ui.message.ComposeDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComposeEmailFragmentTest extends AppTestSupport {

    /**
     * The drafts folder's name as the server stores it, also listed among the defaults in the
     * drawer test.
     */
    static final String DRAFTS = "[CCC]/Drafts";
    static final String ALICE = "alice@mail.example", BOB = "bob@mail.example", CAROL = "carol@mail.example";

    @Before
    public void seedUsers() {
        // Alice stands for all three users: if she exists the others were added along with her, so
        // no user is added twice.
        if (server.idccaaOf(ALICE) == null) {
            server.addUser("Alice", "Martin", ALICE, "secret");
            server.addUser("Bob", "Durand", BOB, "b");
            server.addUser("Carol", "Petit", CAROL, "c");
        }
    }

    /**
     * One map per mail in that mailbox's folder, looked up through the server's id for the
     * address.
     */
    static List<Map<String, Object>> mails(String email, String folder) {
        return server.mails(server.idccaaOf(email), folder);
    }

    @Test
    public void sendsToTwoRecipientsWithSignatureAndAttachmentAfterTheUndoDelay() throws Exception {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        // Each address ends with a space, which is what turns the typed text into a recipient
        // bubble.
        write(composer, BOB + " " + CAROL + " ", "Lunch", "See you at noon");

        composer.getView().findViewById(R.id.email_compose_attachments_button).performClick();
        chooseInDialog("Photo or video from library");
        // A four-byte file in the app's cache stands in for the picked photo and is returned as
        // the chooser's result through a file Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "table.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        Intent chooser = waitForStartedIntent(Intent.ACTION_CHOOSER);
        Shadows.shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The attachment counts as ready once its single URL is no longer null, that is, once the
        // upload has returned.
        AppDriver.waitUntil("the upload", () -> composer.attachmentListView.getAttachmentsUrls().length == 1
                && composer.attachmentListView.getAttachmentsUrls()[0] != null);

        send(main, composer);
        // The countdown bar starts at 5 seconds right after send.
        assertEquals("5", text(main, R.id.email_list_cancel_email_seconds_view));
        // After 4000 ms, still inside the delay, nothing has arrived; another 1100 ms (5100 ms in
        // all) passes the 5 s mark, and delivery follows.
        passTime(4000);
        assertTrue(mails(BOB, "INBOX").isEmpty());
        passTime(1100);
        AppDriver.waitUntil("delivery", () -> mails(BOB, "INBOX").size() == 1 && mails(CAROL, "INBOX").size() == 1);
        Map<String, Object> sent = mails(ALICE, "Sent").get(0);
        assertEquals("Lunch", sent.get("SUBJECT"));
        assertTrue(sent.get("BODY").toString().contains("See you at noon"));
        // The signature that write keeps after the typed text ends up in the sent body.
        assertTrue(sent.get("BODY").toString().contains("Sent from CCC"));
        assertEquals("table.jpg", sent.get("ATTACHMENTSFILES"));
        // Carol's copy lists both recipients, so one mail went to two addresses rather than two
        // separate mails.
        assertEquals(2, ((List<?>) mails(CAROL, "INBOX").get(0).get("RECEIVER")).size());
    }

    @Test
    public void queuesWhileOfflineAndSendsWhenTheNetworkReturns() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " ", "Offline", "Written on the train");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so that it can be restored; setting it to null makes the
        // device look offline.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        send(main, composer);
        passTime(5100);
        // With no network, the mail waits in the local unsent queue instead of reaching the
        // server.
        AppDriver.waitUntil("the mail queued", () -> queued(main) == 1);
        assertNull(mail(BOB, "INBOX", "Offline"));

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // Restoring the network alone is not enough: the connectivity broadcast is what tells the
        // app to retry the queue.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.waitUntil("delivery", () -> mail(BOB, "INBOX", "Offline") != null);
        AppDriver.waitUntil("the queue emptied", () -> queued(main) == 0);
    }

    @Test
    public void cancellingWithinTheDelayKeepsTheDraftOpen() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " ", "Undo me", "Second thoughts");
        send(main, composer);
        passTime(2000);
        // Cancel is pressed 2 s into the 5 s delay, and the 6000 ms that follow pass well beyond
        // it, so a send that had not been stopped would be seen.
        main.findViewById(R.id.email_list_cancel_email_cancel_button_layout).performClick();
        passTime(6000);
        // The composer's grandparent is the container that hides while the countdown runs; it is
        // visible again when the draft comes back.
        AppDriver.waitUntil("the draft back", () -> ((View) composer.getView().getParent().getParent()).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.email_list_cancel_email_layout).getVisibility());
        assertEquals("Undo me", field(composer, R.id.compose_email_subject_edit_text).getText().toString());
        // The single recipient bubble survives the cancel, along with the subject.
        assertEquals(1, composer.getToContactHandler().getCount());
        assertNull(mail(BOB, "INBOX", "Undo me"));
        assertNull(mail(ALICE, "Sent", "Undo me"));
    }

    /** A send's listener hears of its own e-mail, not of the sends after it. */
    @Test
    public void aSendsListenerHearsOnlyOfItsOwnEmail() throws Exception {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        SendEmailService sending = RoboGuice.getInjector(main).getInstance(SendEmailService.class);
        // Both drafts are created before either send, so the second send happens while the first
        // send's listener is still registered.
        EmailToSend firstMail = new EmailToSend(draft(sending, "First")), secondMail = new EmailToSend(draft(sending, "Second"));
        // Copy-on-write lists because the listeners add to them while the wait loops read them.
        List<EmailToSend> first = new CopyOnWriteArrayList<>(), second = new CopyOnWriteArrayList<>();
        sending.sendEmail(firstMail, recorder(first));
        AppDriver.waitUntil("the first sent", () -> first.contains(firstMail));
        sending.sendEmail(secondMail, recorder(second));
        AppDriver.waitUntil("the second sent", () -> second.contains(secondMail));
        // Had the first listener also heard of the second e-mail, it would hold two entries here.
        assertEquals("the first listener heard of one e-mail", 1, first.size());
    }

    private static Email draft(SendEmailService sending, String subject) throws Exception {
        ArrayList<EmailContact> to = new ArrayList<>(List.of(new EmailContact("Bob Durand", BOB, 0)));
        return sending.createOfflineEmailDraftToSend(sending.getDefaultMailToSendFrom(), to, new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), subject, "<p>Hello</p>", false, "Hello");
    }

    private static OnEmailSentListener recorder(List<EmailToSend> sent) {
        return new OnEmailSentListener() {
            // Only successful sends are recorded; cancel, error and postpone are ignored.
            @Override public void onEmailSent(EmailToSend emailToSend) { sent.add(emailToSend); }
            @Override public void onEmailCanceled(EmailToSend emailToSend) { }
            @Override public void onError(Exception e) { }
            @Override public void onEmailSendingPostponed(EmailToSend emailToSend) { }
        };
    }

    @Test
    public void aCccEmailArrivesFlaggedCcc() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New CCC Email");
        write(composer, BOB + " ", "Secret plan", "Read once");
        send(main, composer);
        passTime(5100);
        AppDriver.waitUntil("delivery", () -> mail(BOB, "INBOX", "Secret plan") != null);
        // The "New CCC Email" row marks the whole mail, so the recipient's copy carries ISCCC 1.
        assertEquals(1, mail(BOB, "INBOX", "Secret plan").get("ISCCC"));
    }

    @Test
    public void aCccRecipientIsWarnedAboutAndGetsAConfidentialCopy() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " ", "Minutes", "Attached below");
        field(composer, R.id.ccc_edit_text).setText(CAROL + " ");
        ViewGroup cccBubbles = (ViewGroup) composer.getView().findViewById(R.id.contact_ccc_flow);
        AppDriver.waitUntil("the CCC bubble", () -> cccBubbles.getChildCount() == 1);
        // The tap goes straight to the button so that the CCC warning dialog can be answered
        // before send is called.
        AppDriver.tapOn(composer.getView().findViewById(R.id.send_button));
        assertEquals(main.getString(R.string.you_have_ccc_ed_at_least), answerDialog(R.id.yes_no_dialog_yes_button));
        send(main, composer);
        passTime(5100);
        AppDriver.waitUntil("delivery", () -> mail(BOB, "INBOX", "Minutes") != null && mail(CAROL, "INBOX", "Minutes") != null);
        // Within the same send, the To recipient gets an ordinary copy (ISCCC 0) and only the CCC
        // recipient a flagged one (1).
        assertEquals(0, mail(BOB, "INBOX", "Minutes").get("ISCCC"));
        assertEquals(1, mail(CAROL, "INBOX", "Minutes").get("ISCCC"));
    }

    /** On a 411×891 dp phone too, send takes a finger's tap. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aMailWithoutSubjectIsSentOnlyAfterConfirming() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " ", "", "No subject here");
        AppDriver.tapOn(composer.getView().findViewById(R.id.send_button));
        // Declining the missing-subject warning sends nothing, so the countdown bar stays hidden.
        assertEquals(main.getString(R.string.warning_this_message_has_no_subject), answerDialog(R.id.yes_no_dialog_no_button));
        assertEquals(View.GONE, main.findViewById(R.id.email_list_cancel_email_layout).getVisibility());
        AppDriver.tapOn(composer.getView().findViewById(R.id.send_button));
        answerDialog(R.id.yes_no_dialog_yes_button);
        send(main, composer);
        passTime(5100);
        // The empty subject is kept as an empty string, which is what mail matches on.
        AppDriver.waitUntil("delivery", () -> mail(BOB, "INBOX", "") != null);
    }

    @Test
    public void aScheduledMailCarriesItsDateAndWaitsOnTheServer() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " ", "Tomorrow morning", "Coffee?");
        AppDriver.tapOn(composer.getView().findViewById(R.id.schedule_button));
        Dialog schedule = ShadowDialog.getLatestDialog();
        View band = schedule.findViewById(R.id.shcheduling_layout);
        AppDriver.waitUntil("the schedule widget laid out", () -> band.getHeight() > 0);
        int h = band.getHeight();
        // The move and release land three quarters of the way down the band: with a 400 px band,
        // at y 300; the test expects this to pick tomorrow.
        band.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, h - h / 4, 0));
        band.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, h - h / 4, 0));
        schedule.findViewById(R.id.check_text).performClick();
        // Once a time is chosen, the composer shows the schedule marker.
        assertEquals(View.VISIBLE, composer.getView().findViewById(R.id.schedule_menu_item).getVisibility());
        send(main, composer);
        passTime(5100);
        AppDriver.waitUntil("the mail on the server", () -> mail(ALICE, "send later", "Tomorrow morning") != null);
        // The server stores SENTDATE as English 12-hour text in GMT, so the expected value is
        // built in that format from the same moment ScheduleType.TOMORROW computes.
        String expected = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'h:mm:ss a z", Locale.ENGLISH).withZone(ZoneId.of("GMT"))
                .format(Instant.ofEpochMilli(ScheduleType.TOMORROW.createDateTime().getMillis()));
        assertEquals(expected, mail(ALICE, "send later", "Tomorrow morning").get("SENTDATE"));
        // A scheduled mail waits in the sender's "send later" folder and reaches no inbox.
        assertNull(mail(BOB, "INBOX", "Tomorrow morning"));
    }

    @Test
    public void anInvalidAddressIsNotMadeABubble() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        // "bob@mail" has no dot in its domain, so the ending space does not make it a bubble: the
        // text stays, and send stays disabled.
        write(composer, "bob@mail ", "Bubbles", "");
        assertEquals(0, composer.getToContactHandler().getCount());
        assertEquals("bob@mail ", field(composer, R.id.compose_email_to_edit_text).getText().toString());
        assertFalse(composer.getView().findViewById(R.id.send_button).isEnabled());
    }

    @Test
    public void aDraftIsSavedReopenedAndUpdated() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " ", "Plans", "First idea");
        composer.getView().findViewById(R.id.navigation_button).performClick();
        // Leaving through the navigation button asks whether to save as a draft; yes stores it on
        // the server under DRAFTS.
        assertEquals(main.getString(R.string.save_as_draft), answerDialog(R.id.yes_no_dialog_yes_button));
        AppDriver.waitUntil("the draft on the server", () -> mail(ALICE, DRAFTS, "Plans") != null);
        assertNull(mail(BOB, "INBOX", "Plans"));

        openFolder(main, "Drafts");
        // Opening a draft from the list opens a new composer, which newComposer finds by comparing
        // the composers before and after the tap.
        ComposeEmailFragment reopened = newComposer(main, () -> openMail(main, "Plans"));
        AppDriver.waitUntil("the draft's recipient", () -> reopened.getToContactHandler().getCount() == 1);
        assertEquals("Plans", field(reopened, R.id.compose_email_subject_edit_text).getText().toString());
        AppDriver.waitUntil("the draft's body", () -> field(reopened, R.id.message_body_edit_text).getText().toString().contains("First idea"));

        field(reopened, R.id.compose_email_subject_edit_text).setText("Plans, second try");
        reopened.getView().findViewById(R.id.draft_minimization_button).performClick();
        // A second passes after minimizing, before the minimized draft is dragged.
        passTime(1000);
        dragMinimizedDraftToSave(main, reopened);
        // Both conditions are needed: the new subject alone would also hold if a second draft had
        // been saved beside the old one.
        AppDriver.waitUntil("the draft updated", () -> mail(ALICE, DRAFTS, "Plans, second try") != null
                && mail(ALICE, DRAFTS, "Plans") == null);
    }

    @Test
    public void recipientsComeFromAutocompleteAndThePickerAndTheSenderMailboxIsChosen() {
        String dave = "dave@mail.example", work = "dave@work.example";
        // Dave has a second mailbox and two contacts, so that the autocomplete, the picker and the
        // sender choice all have something to offer.
        String daveId = server.addUser("Dave", "Moreau", dave, "d");
        server.addMailbox(daveId, work, "w");
        server.addContact(daveId, "Bob", "Durand", BOB, true);
        server.addContact(daveId, "Carol", "Petit", CAROL, true);
        MainStartActivity main = AppDriver.signInWithOtherMailbox(dave, "d");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");

        AutoCompleteTextView to = (AutoCompleteTextView) field(composer, R.id.compose_email_to_edit_text);
        to.setText("bo");
        AppDriver.waitUntil("a suggestion", () -> to.getAdapter().getCount() == 1);
        // "bo" matches only Bob, and the item listener is called directly for position 0, as a tap
        // on the suggestion would.
        to.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppDriver.waitUntil("Bob's bubble", () -> ((ViewGroup) composer.getView().findViewById(R.id.contact_to_flow)).getChildCount() == 1);

        composer.getView().findViewById(R.id.compose_email_cc_bcc_from_button).performClick();
        // The cc field is focused before the picker opens, and the test expects the picked contact
        // to land in cc.
        field(composer, R.id.cc_edit_text).requestFocus();
        composer.getView().findViewById(R.id.cc_add_contact).performClick();
        Intent picker = AppDriver.waitForStartedActivity(ContactsAddActivity.class);
        ContactsAddActivity contacts = Robolectric.buildActivity(ContactsAddActivity.class, picker).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contact_list_add_to_chat_list);
        AppDriver.waitUntil("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, TextView.class) != null && ((TextView) row.findViewById(R.id.contacts_add_item_email_text)).getText().toString().equals(CAROL)) {
                // A contact is selected by clicking its row's contact_layout; add_button then
                // returns the selection as the activity's result.
                row.findViewById(R.id.contact_layout).performClick();
            }
        }
        contacts.findViewById(R.id.add_button).performClick();
        Shadows.shadowOf(main).receiveResult(picker, Shadows.shadowOf(contacts).getResultCode(), Shadows.shadowOf(contacts).getResultIntent());
        AppDriver.waitUntil("Carol's bubble", () -> ((ViewGroup) composer.getView().findViewById(R.id.contact_cc_flow)).getChildCount() == 1);

        composer.getView().findViewById(R.id.compose_email_from_button).performClick();
        LinearLayout mailboxes = (LinearLayout) composer.getView().findViewById(R.id.mailbox_choose_list);
        AppDriver.waitUntil("the mailboxes", () -> mailboxes.getChildCount() == 2);
        for (int i = 0; i < mailboxes.getChildCount(); i++) {
            // The sender list has one row per mailbox; the row showing the work address is the one
            // chosen.
            if (((TextView) mailboxes.getChildAt(i).findViewById(R.id.contact_add_to_chat_not_on_ccc_text)).getText().toString().equals(work)) {
                mailboxes.getChildAt(i).performClick();
            }
        }
        // To is left empty because Bob's bubble already holds him; typed text would add to it.
        write(composer, "", "From work", "Sent from the office");
        send(main, composer);
        passTime(5100);
        AppDriver.waitUntil("delivery", () -> mail(BOB, "INBOX", "From work") != null && mail(CAROL, "INBOX", "From work") != null);
        assertEquals(work, ((Map<?, ?>) mail(BOB, "INBOX", "From work").get("SENDER")).get("EMAIL"));
        assertEquals(CAROL, ((Map<?, ?>) ((List<?>) mail(BOB, "INBOX", "From work").get("CC")).get(0)).get("EMAIL"));
        // The sent copy lands in the chosen mailbox's Sent folder, not in Dave's first mailbox.
        assertTrue(mail(work, "Sent", "From work") != null);
    }

    /**
     * Returns the first mail in that folder whose subject matches, or null when none does.
     */
    static Map<String, Object> mail(String email, String folder, String subject) {
        for (Map<String, Object> m : mails(email, folder)) {
            if (subject.equals(m.get("SUBJECT"))) return m;
        }
        return null;
    }

    private static long queued(MainStartActivity main) {
        // Counts unsent mail under the same "_ALL_" id the drawer uses for all mailboxes.
        return RoboGuice.getInjector(main).getInstance(SendEmailService.class).getUnsentEmailCountForMailbox("_ALL_");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
