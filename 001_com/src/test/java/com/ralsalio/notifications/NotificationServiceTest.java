package com.ralsalio.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowInstrumentation;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.gcm.PushDevice;
import com.ralsalio.ui.menu.MainStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest extends AppTestSupport {

    @Before
    public void playServices() {
        PushDevice.installPlayServices();
    }

    /** True when a shown text view of the activity reads exactly this. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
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
        Intent intent = waitForStartedActivity(MainStartActivity.class);
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, intent);
    }

    @Test
    public void tapOpensTheMailReplyOpensTheComposerDeleteTrashesIt() throws Exception {
        server.addUser("Alice", "Martin", "alice@mail.example", "secret");
        server.addUser("Bob", "Durand", "bob@mail.example", "bob");
        MainStartActivity main = AppDriver.signInWithOtherMailbox("alice@mail.example", "secret");
        waitUntil("the inbox", () -> main.getSwipeFragment() != null);
        server.deliver("bob@mail.example", "alice@mail.example", "Lunch?", "<p>At noon</p>");
        List<Map<String, Object>> outbox = server.pushOutbox();
        PushDevice.deliver(outbox.get(outbox.size() - 1));
        waitUntil("the notification", () -> !PushDevice.notifications().isEmpty());
        Notification n = PushDevice.notifications().get(0);

        press(n.contentIntent, main);
        waitUntil("the mail to open", () -> shows(main, "At noon"));

        assertEquals("Reply", String.valueOf(n.actions[1].title));
        press(n.actions[1].actionIntent, main);
        waitUntil("the reply composer", () -> shows(main, "Re: Lunch?"));

        assertEquals("DELETE", String.valueOf(n.actions[0].title));
        press(n.actions[0].actionIntent, main);
        String box = server.idccaaOf("alice@mail.example");
        waitUntil("the mail in Trash", () -> server.mails(box, "Trash").stream().anyMatch(m -> "Lunch?".equals(m.get("SUBJECT"))));
    }
}
