/*
 * Robolectric tests for the GCM receive path. A mail is delivered on the test server, and the
 * newest push payload in its outbox is handed to PushDevice. PushDevice broadcasts it and runs the
 * GcmWakefulParserService it starts, and the tests then read the status-bar notification that
 * results. The other cases cover a deleted-messages notice, which must release its wake lock, a
 * registration intent, which must show nothing, and an account whose hide-sender setting leaves
 * the notification title empty. playServices runs before each test so the Play services packages
 * exist before anything is delivered.
 */
package com.ralsalio.gcm;

import android.app.Notification;
import android.content.Intent;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;
import java.util.Map;

import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GcmWakefulParserServiceTest extends AppTestSupport {

    /**
     * Installs the Play services and Play Store packages anew for each test.
     */
    @Before
    public void playServices() {
        PushDevice.installPlayServices();
    }

    /** Bob writes to a user signed in on this device, and the server pushes the new mail to it. */
    private static Notification pushOfMailFromBob(String user, boolean hideSender) throws Exception {
        // addUser returns the customer id, which setSetting needs to attach the hide-sender flag
        // to this account.
        String customer = server.addUser("Alice", "Martin", user, "secret");
        // The sender account is created only when customerIdOf finds none, so the sender is never
        // added twice.
        if (server.customerIdOf("bob@mail.example") == null) {
            server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        }
        // The flag is stored as 1 or 0 and is set before sign-in and delivery, so it is in place
        // when the push is built.
        server.setSetting(customer, "NOTIFICATION_EMAIL_HIDE_SENDER", hideSender ? 1 : 0);
        AppDriver.signInWithOtherMailbox(user, "secret");
        server.deliver("bob@mail.example", user, "Lunch?", "<p>At noon</p>");
        // Only the last outbox entry is delivered, which is the push for the mail just sent.
        List<Map<String, Object>> outbox = server.pushOutbox();
        PushDevice.deliver(outbox.get(outbox.size() - 1));
        // Polls until a notification exists and then takes the first one, so the helper relies on
        // no other notification being shown already.
        waitUntil("the notification", () -> !PushDevice.notifications().isEmpty());
        return PushDevice.notifications().get(0);
    }

    @Test
    public void pushOfNewMailShowsItsSenderAndSubject() throws Exception {
        Notification n = pushOfMailFromBob("alice@mail.example", false);
        // The title is the sender's first and last name joined by a space, and the text is the
        // mail's subject.
        assertEquals("Bob Durand", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Lunch?", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void noticeOfDeletedMessagesReleasesTheWakeLock() {
        // A notice rather than a message: it has no "content" extra, only a message_type and a
        // count given as a string.
        PushDevice.deliver(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
        // A wake lock must have been taken during delivery; the test then waits until that same
        // latest lock is no longer held.
        assertNotNull(ShadowPowerManager.getLatestWakeLock());
        waitUntil("the wake lock to be released", () -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A registration result reaching the app is not a message: no crash, no notification. */
    @Test
    public void registrationIntentShowsNothing() {
        // A registration result addressed to the app's package and category, carrying a
        // registration id instead of a message.
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .addCategory("com.tordetra.cc").setPackage("com.tordetra.cc").putExtra("registration_id", "local-1");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(registration, null);
        // Draining the main looper runs the receiver, which queues the service start that the next
        // line picks up.
        AppDriver.runMainLooper();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handled here, on the test's thread, so that a failure is the test's and not the crash handler's
        Robolectric.buildService(GcmWakefulParserService.class, started).create().get().onHandleIntent(started);
        // Handling the registration intent must leave the notification list empty.
        assertTrue(PushDevice.notifications().isEmpty());
    }

    @Test
    public void accountThatHidesTheSenderGetsOnlyTheSubject() throws Exception {
        Notification n = pushOfMailFromBob("carol@mail.example", true);
        // String.valueOf of a null title would give "null", so expecting "" means the title extra
        // is present but empty; the subject still shows as the text.
        assertEquals("", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Lunch?", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
