/*
 * Covers the mail-related settings through six tests that move through the screens with
 * `SettingsScreens` (open, row, tap, tapItem, back). Each test then checks the effect somewhere
 * else: in the settings composer, in a dialog, in the profile the test server stores, or in the
 * local database. Composer activities are only recorded as started intents, so each test builds
 * them itself from the intent that `waitForStartedActivity` returns. `settings` reads the server's
 * customer-information map, and `texts` flattens a view tree into its visible strings.
 */
package com.ralsalio.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.email.ui.MailDriver;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeDriver;
import com.ralsalio.ui.message.ComposeEmailSettingsActivity;
import com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsEmailFragmentTest extends AppTestSupport {

    @Test
    public void aSavedSignatureAndTheFeedbackAddressFillTheHelpEmail() {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        // Sign-in returns the main screen, and `SettingsScreens.open` goes from there to the
        // settings activity that all later taps use.
        SettingsActivity settings = SettingsScreens.open(AppDriver.signInWithOtherMailbox("alice@mail.example", "secret"));
        SettingsEmailFragment mail = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.mail_settings), SettingsEmailFragment.class);
        SettingsEmailSignatureListFragment signatures = SettingsScreens.tap(settings,
                mail.getView().findViewById(R.id.settings_mail_signature_button), SettingsEmailSignatureListFragment.class);
        ListView mailboxes = (ListView) signatures.getView().findViewById(R.id.signature_list_view);
        // The adapter builds the row view for the first mailbox in the list, and tapping that view
        // opens its signature editor.
        SettingsEmailSignatureFragment signature = SettingsScreens.tap(settings,
                mailboxes.getAdapter().getView(0, null, mailboxes), SettingsEmailSignatureFragment.class);
        ((EditText) signature.getView().findViewById(R.id.settings_email_signature_text)).setText("Alice, from the sea");
        // Backs out of the three pushed fragments in reverse order, so the top-level list is
        // showing again when the about row is looked up.
        SettingsScreens.back(signature);
        SettingsScreens.back(signatures);
        SettingsScreens.back(mail);

        SettingsAboutUsFragment about = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.about_us), SettingsAboutUsFragment.class);
        SettingsScreens.tapItem((ListView) about.getView().findViewById(R.id.settings_list), settings.getString(R.string.help));
        // Robolectric does not launch activities that the app starts, so the recorded intent is
        // taken and the composer is built from it; `setup()` drives it through create, start and
        // resume.
        ComposeEmailSettingsActivity help = Robolectric.buildActivity(ComposeEmailSettingsActivity.class,
                waitForStartedActivity(ComposeEmailSettingsActivity.class)).setup().get();
        // Runs the work the composer posted during setup, such as filling in recipients and body,
        // before its views are read.
        AppDriver.runMainLooper();

        // `texts` collects the text of every TextView in the recipient flow, so the feedback
        // address only needs to appear in one of its chips.
        assertTrue(texts(help.findViewById(R.id.contact_to_flow)).contains(settings.getString(R.string.feedback_email)));
        // The body is two blank lines followed by the signature saved earlier. For example,
        // "Alice, from the sea" becomes "\n\nAlice, from the sea".
        assertEquals("\n\nAlice, from the sea", ((TextView) help.findViewById(R.id.message_body_edit_text)).getText().toString());
        // leaving the e-mail asks whether to keep it as a draft, as the mail settings say by default
        help.findViewById(R.id.navigation_button).performClick();
        assertEquals(settings.getString(R.string.save_as_draft),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_dialog_text)).getText().toString());
        // The dialog asks instead of closing, so the activity is still alive.
        assertFalse(help.isFinishing());
    }

    /** A new user's first e-mail from the settings composer is sent once the send-cancel tutorial closes. */
    @Test
    public void theFirstHelpEmailIsSentAfterTheSendCancelTutorial() {
        server.addUser("Eve", "Girard", "eve@mail.example", "secret");
        SettingsActivity settings = SettingsScreens.open(AppDriver.signInWithOtherMailbox("eve@mail.example", "secret"));
        SettingsAboutUsFragment about = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.about_us), SettingsAboutUsFragment.class);
        SettingsScreens.tapItem((ListView) about.getView().findViewById(R.id.settings_list), settings.getString(R.string.help));
        ComposeEmailSettingsActivity help = Robolectric.buildActivity(ComposeEmailSettingsActivity.class,
                waitForStartedActivity(ComposeEmailSettingsActivity.class)).setup().get();
        AppDriver.runMainLooper();
        ((TextView) help.findViewById(R.id.compose_email_subject_edit_text)).setText("Feedback");

        AppDriver.tapOn(help.findViewById(R.id.send_button));
        AppDriver.runMainLooper();
        // Sending first opens the tutorial activity. Handing `RESULT_CANCELED` back to the
        // composer stands for the user closing the tutorial.
        Shadows.shadowOf(help).receiveResult(waitForStartedActivity(CancelTutorialCaruselActivity.class), Activity.RESULT_CANCELED, null);
        // Moves the composer's clock forward by 5100 ms before the Sent folder on the server is
        // checked.
        ComposeDriver.passTime(5100);
        // Polls the server for a message titled "Feedback" in Eve's Sent folder.
        waitUntil("the feedback sent", () -> MailDriver.onServer(server, "eve@mail.example", "Sent", "Feedback") != null);
    }

    @Test
    public void withSaveAsDraftTurnedOffAnEmailClosesWithoutAsking() {
        server.addUser("Bruno", "Petit", "bruno@mail.example", "secret");
        SettingsActivity settings = SettingsScreens.open(AppDriver.signInWithOtherMailbox("bruno@mail.example", "secret"));
        SettingsEmailFragment mail = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.mail_settings), SettingsEmailFragment.class);
        Switch askToSaveDraft = (Switch) mail.getView().findViewById(R.id.ask_to_save_as_draft_switch);
        // The switch starts checked for a new account, so one click turns it off.
        assertTrue(askToSaveDraft.isChecked());
        askToSaveDraft.performClick();
        SettingsScreens.back(mail);

        SettingsAboutUsFragment about = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.about_us), SettingsAboutUsFragment.class);
        // The row labelled with `par_mail` opens the settings composer, like the help row in the
        // tests above.
        SettingsScreens.tapItem((ListView) about.getView().findViewById(R.id.settings_invite_list), settings.getString(R.string.par_mail));
        ComposeEmailSettingsActivity invite = Robolectric.buildActivity(ComposeEmailSettingsActivity.class,
                waitForStartedActivity(ComposeEmailSettingsActivity.class)).setup().get();
        invite.findViewById(R.id.navigation_button).performClick();

        // The composer closes at once. The loop below also makes sure that no shown dialog carries
        // the yes/no text.
        assertTrue(invite.isFinishing());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.yes_no_dialog_text));
        }
    }

    @Test
    public void withAskBeforeDeletingAnOpenEmailAsksBeforeTrashing() {
        server.addUser("Emma", "Blanc", "emma@mail.example", "secret");
        server.deliver("bob@mail.example", "emma@mail.example", "Hello", "<p>Hi Emma</p>");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("emma@mail.example", "secret");
        SettingsActivity settings = SettingsScreens.open(main);
        SettingsEmailFragment mail = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.mail_settings), SettingsEmailFragment.class);
        Switch askBeforeDeleting = (Switch) mail.getView().findViewById(R.id.demander_switch);
        // The switch starts unchecked, so one click turns asking on.
        assertFalse(askBeforeDeleting.isChecked());
        askBeforeDeleting.performClick();
        SettingsScreens.back(mail);
        // Leaves settings so that the main screen's e-mail list can load.
        settings.findViewById(R.id.navigation_button).performClick();

        // Waits for the list view and for at least one row, the message delivered from Bob.
        waitUntil("the e-mail in the list", () -> main.findViewById(R.id.email_list_view) != null
                && ((ListView) main.findViewById(R.id.email_list_view)).getCount() > 0);
        ListView emails = (ListView) main.findViewById(R.id.email_list_view);
        // Clicks row 0 with its real view and adapter id, which opens that e-mail.
        emails.performItemClick(emails.getAdapter().getView(0, null, emails), 0, emails.getAdapter().getItemId(0));
        waitUntil("the open e-mail", () -> main.findViewById(R.id.view_email_delete_email_button) != null);
        main.findViewById(R.id.view_email_delete_email_button).performClick();

        // With the setting on, delete shows the confirmation dialog instead of trashing right
        // away.
        assertEquals(settings.getString(R.string.should_delete_email),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_dialog_text)).getText().toString());
    }

    @Test
    public void notificationAndDisplaySwitchesReachTheServerProfile() {
        String chloe = server.addUser("Chloe", "Roux", "chloe@mail.example", "secret");
        SettingsActivity settings = SettingsScreens.open(AppDriver.signInWithOtherMailbox("chloe@mail.example", "secret"));
        SettingsEmailFragment mail = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.mail_settings), SettingsEmailFragment.class);
        SettingsEmailNotificationsFragment notifications = SettingsScreens.tap(settings,
                mail.getView().findViewById(R.id.notifications_button), SettingsEmailNotificationsFragment.class);
        // Each click flips one switch: the app-notification switch and the hide-sender switch. The
        // e-mail notification switch is left as it is.
        notifications.getView().findViewById(R.id.notifications_ccc_switch).performClick();
        notifications.getView().findViewById(R.id.hide_sender_switch).performClick();
        SettingsScreens.back(notifications);
        // The wait is keyed on the hide-sender value. Once it arrives, the other two keys are read
        // from the same server profile; the one left untouched still reads 1.
        waitUntil("the notification settings on the server", () -> Integer.valueOf(1).equals(settings(chloe).get("NOTIFICATION_EMAIL_HIDE_SENDER")));
        assertEquals(0, settings(chloe).get("NOTIFICATION_CCC"));
        assertEquals(1, settings(chloe).get("NOTIFICATION_EMAIL"));

        SettingsEmailDisplayFragment display = SettingsScreens.tap(settings,
                mail.getView().findViewById(R.id.settings_mail_email_display_button), SettingsEmailDisplayFragment.class);
        // A single click on the confidential display switch must set both SHOW_CCC_EMAIL and
        // SHOW_CCC_AVATAR to 0 on the server.
        display.getView().findViewById(R.id.confidential_display_switch).performClick();
        SettingsScreens.back(display);
        waitUntil("the display settings on the server", () -> Integer.valueOf(0).equals(settings(chloe).get("SHOW_CCC_EMAIL")));
        assertEquals(0, settings(chloe).get("SHOW_CCC_AVATAR"));
    }

    @Test
    public void clearingTheCacheDropsTheStoredMailButKeepsTheAccount() throws Exception {
        server.addUser("Denis", "Moreau", "denis@mail.example", "secret");
        SettingsActivity settings = SettingsScreens.open(AppDriver.signInWithOtherMailbox("denis@mail.example", "secret"));
        // Takes the database helper from the activity's RoboGuice injector, so the counts below
        // read what the app itself wrote.
        CccDbHelper db = RoboGuice.getInjector(settings).getInstance(CccDbHelper.class);
        // Sign-in has already stored folders, so a count of 0 later can only come from the clear.
        assertTrue(db.getEmailFolderDao().countOf() > 0);
        MailDriver.waitForSyncToEnd(server); // a folder sync still under way would store its folders again
        SettingsEmailFragment mail = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.mail_settings), SettingsEmailFragment.class);

        // Clearing shows an OK dialog and empties the folder table, but one row must remain in the
        // users table.
        mail.getView().findViewById(R.id.clear_cashe_button).performClick();

        assertEquals(settings.getString(R.string.cache_has_been_deleted),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_text)).getText().toString());
        assertEquals(0, db.getEmailFolderDao().countOf());
        assertEquals(1, db.getUsersDao().countOf());
    }

    /**
     * Returns the customer-information map inside the server-side profile; the cast is needed
     * because the profile values are untyped.
     */
    private static Map<?, ?> settings(String customerId) {
        return (Map<?, ?>) server.profile(customerId).get("CUSTOMERINFORMATIONS");
    }

    /**
     * Walks the view tree depth-first in child order. A TextView adds its text, a ViewGroup adds
     * its children's texts, and any other view adds nothing. For example, a group holding two
     * chips yields a list of two strings.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
