/*
 * Checks the hidden developer mode. Ten taps on the account label still leave two rows in the
 * settings list, and an eleventh tap adds the developer row. The developer screen's test-mail
 * button must produce a system notification titled "sender contact name". A second settings
 * screen, opened afterwards, must find the developer row without any further taps.
 */
package com.ralsalio.ui.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest extends AppTestSupport {

    @Test
    public void elevenTapsOnTheAccountLabelOpenTheDeveloperScreenWhoseTestMailIsNotified() {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        SettingsActivity settings = SettingsScreens.open(main);
        View label = settings.findViewById(R.id.mon_compte_text);
        // Ten taps are not enough: the list still has its two rows after them.
        for (int tap = 1; tap <= 10; tap++) {
            label.performClick();
        }
        // Counts direct children of the list view, so a third row would show up here.
        assertEquals(2, ((android.view.ViewGroup) settings.findViewById(R.id.settings_list)).getChildCount());
        // The eleventh tap is the one that makes the developer row appear.
        label.performClick();

        SettingsDeveloperFragment developer = SettingsScreens.tap(settings, SettingsScreens.row(settings, R.string.developer), SettingsDeveloperFragment.class);
        developer.getView().findViewById(R.id.developer_settings_receive_test_email_button).performClick();

        // Robolectric's shadow of the system notification manager records every notification the
        // app posts.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification comes from mail fetched for the test button, so the test polls until
        // one is recorded.
        waitUntil("the test notification", () -> !Shadows.shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> shown = Shadows.shadowOf(notifications).getAllNotifications();
        // Only the first recorded notification is checked, by its content title.
        assertEquals("sender contact name", Shadows.shadowOf(shown.get(0)).getContentTitle().toString());
        // the mode stays on: the next settings screen lists the row at once
        SettingsScreens.row(SettingsScreens.open(main), R.string.developer);
    }
}
