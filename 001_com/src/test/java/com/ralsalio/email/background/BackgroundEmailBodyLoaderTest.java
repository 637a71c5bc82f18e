/*
 * Checks that BackgroundEmailBodyLoader stores the body of a mail that was synced into the app. A
 * message is delivered on the server, the user signs in, the loader service is run, and the local
 * body table is polled until it holds the message's text.
 */
package com.ralsalio.email.background;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.gcm.PushDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class BackgroundEmailBodyLoaderTest extends AppTestSupport {

    @Test
    public void storedMailGetsItsBodyLoadedInTheBackground() {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        // deliver returns the uids of the mail it placed; the first one is the key the stored body
        // is read by.
        String uid = server.deliver("news@letters.example", "alice@mail.example", "Weekly news", "<p>Nothing new this week.</p>").get(0);
        AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        PushDevice.runStartedService(BackgroundEmailBodyLoader.class);
        CccDbHelper db = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(CccDbHelper.class);
        // A lookup that fails because no body is stored yet becomes an empty string, so the
        // condition stays false and waitUntil keeps polling instead of failing.
        waitUntil("the stored body", () -> db.getEmailBodyDao().getObservable(uid)
                .onErrorReturn(e -> "").toBlocking().first().contains("Nothing new this week."));
    }
}
