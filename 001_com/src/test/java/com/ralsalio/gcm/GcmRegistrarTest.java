/*
 * Two tests check push registration around sign-in. With Play Services installed through
 * PushDevice, sign-in records exactly one device id on the server and fills the "gcm_registration"
 * preferences, and signing out from the settings' account screen empties those preferences again.
 * Without Play Services, sign-in still completes and nothing is registered on either side.
 * registeredWithGcm reads the device side straight from that preferences file.
 */
package com.ralsalio.gcm;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.ui.settings.SettingsActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GcmRegistrarTest extends AppTestSupport {

    /** What the GCM service of this device holds for the app. */
    private static boolean registeredWithGcm() {
        // Any entry at all in the file counts as registered.
        return !RuntimeEnvironment.getApplication().getSharedPreferences("gcm_registration", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    @Test
    public void signInRegistersThisDeviceForPushAndSignOutUnregistersIt() {
        PushDevice.installPlayServices();
        String alice = server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        waitUntil("the device on the server", () -> !server.deviceIds(alice).isEmpty());
        List<String> devices = server.deviceIds(alice);
        assertEquals(1, devices.size());
        // The device id the server received carries the "local-" prefix; the id is also the
        // failure message.
        assertTrue(devices.get(0), devices.get(0).startsWith("local-"));
        assertTrue(registeredWithGcm());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idles the main looper for a second so the settings screen finishes its startup before
        // the click.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settings.findViewById(R.id.settings_my_account_button).performClick();
        // The account screen appears after the click, so its logout button is waited for.
        waitUntil("my account", () -> settings.findViewById(R.id.settings_my_account_logout) != null);
        settings.findViewById(R.id.settings_my_account_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Sign-out happens only after the confirm dialog's OK; the login screen follows, and the
        // preferences empty after that.
        confirm.findViewById(R.id.ok_dialog_ok_button).performClick();
        waitForStartedActivity(LoginActivity.class);
        waitUntil("the GCM registration to end", () -> !registeredWithGcm());
    }

    @Test
    public void withoutPlayServicesSignInGoesOnUnregistered() {
        String bob = server.addUser("Bob", "Durand", "bob@mail.example", "secret");
        // The main screen must not be finishing, meaning sign-in went on without push.
        assertFalse(AppDriver.signInWithOtherMailbox("bob@mail.example", "secret").isFinishing());
        // Both checks run right after sign-in, with no wait.
        assertTrue(server.deviceIds(bob).isEmpty());
        assertFalse(registeredWithGcm());
    }
}
