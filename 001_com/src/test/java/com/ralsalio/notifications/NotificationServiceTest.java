/*
 * Robolectric tests for mail notifications: how new mails are counted, how dismissing resets the
 * count, and what the tap, Reply and DELETE actions do. pushLastMail delivers the newest push from
 * the server's outbox through PushDevice and waits until the first notification carries the
 * expected title. press fires a PendingIntent, waits for the MainStartActivity start it causes,
 * and feeds that intent to the running main activity through onNewIntent. shows searches the
 * activity's visible view tree for a text or a web page, so tests can wait on what the screen
 * displays.
 */
package com.ralsalio.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.email.ui.MailDriver;
import com.ralsalio.gcm.PushDevice;
import com.ralsalio.ui.menu.MainStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest extends AppTestSupport {

    /**
     * Play services are installed before each test so pushes can be delivered.
     */
    @Before
    public void playServices() {
        PushDevice.installPlayServices();
    }

    /** True when a shown view of the activity reads exactly this text, or shows this page in a web view. */
    static boolean shows(Activity activity, String text) {
        // Starts at the decor view so the whole window is searched, including views outside the
        // content area.
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A view that is not VISIBLE is rejected together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Needs an exact match of the displayed text; a TextView that does not match falls through
        // to the checks below.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        // A WebView is judged only by MailDriver.webText and returns here, so its children are
        // never searched.
        if (view instanceof WebView) {
            return text.equals(MailDriver.webText(view));
        }
        // Depth-first search over the children; the first match ends it.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sends what the notification holds, as the status bar does, to the main screen on top. */
    private static void press(PendingIntent pending, MainStartActivity main) throws Exception {
        pending.send();
        Intent intent;
        // Starts of MainStartActivity whose intent has no categories are skipped, and the first
        // one that has categories is the one delivered.
        do {
            intent = waitForStartedActivity(MainStartActivity.class);
        } while (intent.getCategories() == null);
        // Handed to the existing main activity as a new intent instead of building a second
        // activity.
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, intent);
    }

    /** Delivers the push the server made for the last mail it delivered; returns the notification then shown. */
    private static Notification pushLastMail(String title) throws Exception {
        List<Map<String, Object>> outbox = server.pushOutbox();
        PushDevice.deliver(outbox.get(outbox.size() - 1));
        // Waiting for the title as well as for a notification matters because the same
        // notification is updated in place: the title changes from the sender's name to "2 New
        // messages" after the second mail.
        waitUntil("the notification " + title, () -> !PushDevice.notifications().isEmpty()
                && title.equals(String.valueOf(PushDevice.notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE))));
        return PushDevice.notifications().get(0);
    }

    /** With confidential e-mails' notifications off, plain ones still add up. */
    @Test
    public void mailsPendingForAMailboxAreSummedUpUntilTheNotificationIsDismissed() throws Exception {
        // Turns NOTIFICATION_CCC off for the new account before sign-in.
        server.setSetting(server.addUser("Carol", "Smith", "carol@mail.example", "secret"), "NOTIFICATION_CCC", 0);
        if (server.customerIdOf("bob@mail.example") == null) {
            server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        }
        AppDriver.signInWithOtherMailbox("carol@mail.example", "secret");
        server.deliver("bob@mail.example", "carol@mail.example", "First", "<p>1</p>");
        pushLastMail("Bob Durand");
        server.deliver("bob@mail.example", "carol@mail.example", "Second", "<p>2</p>");
        // The second push replaces the first notification with a summary: still one notification,
        // with number 2.
        Notification summary = pushLastMail("2 New messages");
        assertEquals(1, PushDevice.notifications().size());
        assertEquals(2, summary.number);

        // Sends the deleteIntent, as the status bar does when the notification is dismissed; the
        // service's e-mail map must then empty.
        summary.deleteIntent.send();
        // Taken from the app's RoboGuice injector, so the test reads the map the app uses.
        NotificationService notifications = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(NotificationService.class);
        waitUntil("the dismissal", () -> notifications.getEmailMap().isEmpty());
        server.deliver("bob@mail.example", "carol@mail.example", "Third", "<p>3</p>");
        // After dismissal the count starts over, so a third mail shows the sender's name again
        // rather than "3 New messages".
        pushLastMail("Bob Durand");
    }

    @Test
    public void tapOpensTheMailReplyOpensTheComposerDeleteTrashesIt() throws Exception {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        if (server.customerIdOf("bob@mail.example") == null) {
            server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        }
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        // The inbox fragment must exist before the mail arrives, because press later sends intents
        // to this activity.
        waitUntil("the inbox", () -> main.getSwipeFragment() != null);
        server.deliver("bob@mail.example", "alice@mail.example", "Lunch?", "<p>At noon</p>");
        Notification n = pushLastMail("Bob Durand");

        // The content intent opens the mail, and its HTML body appears in a web view.
        press(n.contentIntent, main);
        waitUntil("the mail to open", () -> shows(main, "<p>At noon</p>"));

        // The actions are ordered DELETE at index 0 and Reply at index 1, and the test relies on
        // that order.
        assertEquals("Reply", String.valueOf(n.actions[1].title));
        press(n.actions[1].actionIntent, main);
        // The reply composer shows the subject prefixed with "Re: ".
        waitUntil("the reply composer", () -> shows(main, "Re: Lunch?"));

        assertEquals("DELETE", String.valueOf(n.actions[0].title));
        press(n.actions[0].actionIntent, main);
        // The mailbox id is needed to list the server's Trash folder for this account.
        String box = server.idccaaOf("alice@mail.example");
        waitUntil("the mail in Trash", () -> server.mails(box, "Trash").stream().anyMatch(m -> "Lunch?".equals(m.get("SUBJECT"))));
    }
}
