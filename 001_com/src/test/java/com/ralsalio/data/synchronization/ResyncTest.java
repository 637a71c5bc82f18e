/*
 * Checks that work done offline reaches the server once the app syncs again, either after a boot
 * broadcast or after connectivity broadcasts. The shared setup signs in, cuts the network, queues
 * a mail, and saves a read-later action for a stored mail. The tests then restore the network
 * through the ConnectivityManager shadow, send the broadcast, and poll the server's folders. Each
 * test signs in under its own address, so server mail of one test does not match the subjects the
 * other waits for.
 */
package com.ralsalio.data.synchronization;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.datatransformactions.ReadLaterActionServiceImpl;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.google.inject.Injector;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitUntil;

/** Resync after the device restarts and when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class ResyncTest extends AppTestSupport {

    /**
     * Up means an active, connected Wi-Fi network; down leaves no active network at all, which is
     * how the tests take the app offline.
     */
    private static void network(boolean up) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Matches by subject only, within one folder of the mailbox the server keeps under the
     * address's idccaa.
     */
    private static boolean serverHas(String email, String folder, String subject) {
        return server.mails(server.idccaaOf(email), folder).stream().anyMatch(m -> subject.equals(m.get("SUBJECT")));
    }

    /**
     * Signs in; then, offline, writes a mail to Bob (queued) and puts Bob's mail "Plans" to read
     * tomorrow, a request that timed out and was kept for a retry.
     */
    private static void signInAndWorkOffline(String user) throws Exception {
        server.addUser("Dora", "Lee", user, "secret");
        // The second user is added only if the server does not know the address yet, so repeated
        // setup never registers the same address twice.
        if (server.customerIdOf("bob@mail.example") == null) {
            server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        }
        server.deliver("bob@mail.example", user, "Plans", "<p>Let us meet</p>");
        AppDriver.signInWithOtherMailbox(user, "secret");
        Injector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());
        CccDbHelper db = injector.getInstance(CccDbHelper.class);
        List<Email> plans = new ArrayList<>();
        // Polls the local database until the synced mail titled Plans is stored. A SQLException
        // fails the test through an AssertionError, since the lambda cannot throw checked
        // exceptions. Once the query finds the mail, the list is non-empty and the wait ends.
        waitUntil("the stored mail", () -> {
            try {
                plans.addAll(db.getEmailDao().queryForEq(Email.COLUMN_SUBJECT, "Plans"));
            } catch (java.sql.SQLException e) {
                throw new AssertionError(e);
            }
            return !plans.isEmpty();
        });
        // Going offline before sending makes sendEmail queue the mail instead of sending it.
        network(false);

        SendEmailService sending = injector.getInstance(SendEmailService.class);
        // One recipient in To; the four empty lists fill the remaining list arguments. The subject
        // carries the user's address so each test waits only for its own mail.
        ArrayList<EmailContact> to = new ArrayList<>(Collections.singletonList(new EmailContact("Bob Durand", "bob@mail.example", 0)));
        Email draft = sending.createOfflineEmailDraftToSend(sending.getDefaultMailToSendFrom(), to, new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "Queued " + user, "<p>Sent later</p>", false, "Sent later");
        sending.sendEmail(new EmailToSend(draft), null);

        Email mail = plans.get(0);
        // The read-later date is set one day ahead and written to the database before the action
        // is saved. toBlocking().last() waits until the save observable completes, so the action
        // exists before the network returns.
        mail.setReadLaterDate(new DateTime().plusDays(1));
        db.getEmailDao().update(mail);
        injector.getInstance(ReadLaterActionServiceImpl.class).saveAction(Collections.singletonList(mail)).toBlocking().last();
    }

    @Test
    public void afterARestartQueuedMailIsSentAndReadLaterRetried() throws Exception {
        signInAndWorkOffline("dora@mail.example");
        network(true);
        // The network is restored first, so work the boot broadcast starts can reach the server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The queued mail is sent on resync, and the read-later action is replayed after it.
        waitUntil("the queued mail at Bob's", () -> serverHas("bob@mail.example", "INBOX", "Queued dora@mail.example"));
        waitUntil("the mail to read later", () -> serverHas("dora@mail.example", "read later", "Plans"));
    }

    @Test
    public void whenTheNetworkComesBackQueuedMailIsSentThenReadLaterRetried() throws Exception {
        signInAndWorkOffline("erin@mail.example");
        network(true);
        // the first connection since the app started runs the whole sign-in sync
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The queued mail must reach the recipient's INBOX before the second broadcast goes out.
        waitUntil("the queued mail at Bob's", () -> serverHas("bob@mail.example", "INBOX", "Queued erin@mail.example"));
        // a later one replays the actions that failed
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the mail to read later", () -> serverHas("erin@mail.example", "read later", "Plans"));
    }
}
