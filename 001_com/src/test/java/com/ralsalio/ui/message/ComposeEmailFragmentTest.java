package com.ralsalio.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ShadowDeviceFilter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static com.ralsalio.ui.message.ComposeDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDeviceFilter.class)
public class ComposeEmailFragmentTest extends AppTestSupport {

    static final String ALICE = "alice@mail.example", BOB = "bob@mail.example", CAROL = "carol@mail.example";

    @Before
    public void seedUsers() {
        if (server.idccaaOf(ALICE) == null) {
            server.addUser("Alice", "Martin", ALICE, "secret");
            server.addUser("Bob", "Durand", BOB, "b");
            server.addUser("Carol", "Petit", CAROL, "c");
        }
    }

    static List<Map<String, Object>> mails(String email, String folder) {
        return server.mails(server.idccaaOf(email), folder);
    }

    @Test
    public void sendsToTwoRecipientsWithSignatureAndAttachmentAfterTheUndoDelay() throws Exception {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " " + CAROL + " ", "Lunch", "See you at noon");

        composer.getView().findViewById(R.id.email_compose_attachments_button).performClick();
        chooseInDialog("Photo or video from library");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "table.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        Intent chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Shadows.shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppDriver.waitUntil("the upload", () -> composer.attachmentListView.getAttachmentsUrls().length == 1
                && composer.attachmentListView.getAttachmentsUrls()[0] != null);

        send(main, composer);
        assertEquals("5", field(main, R.id.email_list_cancel_email_seconds_view));
        passTime(4000);
        assertTrue(mails(BOB, "INBOX").isEmpty());
        passTime(1100);
        AppDriver.waitUntil("delivery", () -> mails(BOB, "INBOX").size() == 1 && mails(CAROL, "INBOX").size() == 1);
        Map<String, Object> sent = mails(ALICE, "Sent").get(0);
        assertEquals("Lunch", sent.get("SUBJECT"));
        assertTrue(sent.get("BODY").toString().contains("See you at noon"));
        assertTrue(sent.get("BODY").toString().contains("Sent from CCC"));
        assertEquals("table.jpg", sent.get("ATTACHMENTSFILES"));
        assertEquals(2, ((List<?>) mails(CAROL, "INBOX").get(0).get("RECEIVER")).size());
    }

    private static String field(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
