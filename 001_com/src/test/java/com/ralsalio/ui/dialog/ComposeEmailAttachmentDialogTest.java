/*
 * A Robolectric test that adds four attachments in the composer, one through each source in the
 * attachments dialog: a camera photo, a contact card, a recorded voice memo and a file already in
 * the mailbox. Each source's screen or result is simulated, and waitForUploads waits until the
 * attachment list holds that many uploaded URLs. The mail is then sent, and the test checks the
 * delivered attachment names and the voice memo's WAV header on the server. The steps depend on
 * each other, because each wait expects exactly one more upload than the one before.
 */
package com.ralsalio.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.email.ui.attachments.ChooseAttachmentsActivity;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeAttachmentsListView;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.ralsalio.ui.message.ComposeDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComposeEmailAttachmentDialogTest extends AppTestSupport {

    static final String ALICE = "alice@mail.example", BOB = "bob@mail.example";

    @Test
    public void attachesAPhotoTakenAContactCardAVoiceMemoAndAMailboxAttachment() throws Exception {
        // addUser returns ids, which are used to add the contact and the uploaded file.
        String alice = server.addUser("Alice", "Martin", ALICE, "secret");
        String bob = server.addUser("Bob", "Durand", BOB, "b");
        // Gives the sender a single contact, so the contact picker lists exactly one entry.
        server.addContact(alice, "Bob", "Durand", BOB, true);
        // A received mail carrying a report.pdf upload, so the mailbox's attachment list has
        // something to pick.
        server.deliver(BOB, ALICE, "Report", "<p>The report</p>", false,
                List.of(server.addFile(bob, "report.pdf", "%PDF-1.4 report".getBytes())));
        MainStartActivity main = AppDriver.signInWithOtherMailbox(ALICE, "secret");
        ComposeEmailFragment composer = openFromNewEmailMenu(main, "New Email");
        write(composer, BOB + " ", "Everything", "See attached");
        ComposeAttachmentsListView attached = (ComposeAttachmentsListView) composer.getView().findViewById(R.id.compose_email_attachment_view);

        // the camera hands back a thumbnail, which the app stores in the media store
        chooseAttachment(composer, "Take a new photo or video");
        // The camera request is wrapped in a chooser, and its inner EXTRA_INTENT must be an image
        // capture.
        Intent camera = waitForStartedIntent(Intent.ACTION_CHOOSER);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) camera.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers as a camera app would, with a 4x4 thumbnail in the "data" extra.
        Shadows.shadowOf(main).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // Waits for exactly one uploaded URL.
        waitForUploads(attached, 1);

        chooseAttachment(composer, "Contact card");
        Intent picker = AppDriver.waitForStartedActivity(ContactsAddActivity.class);
        ContactsAddActivity contacts = Robolectric.buildActivity(ContactsAddActivity.class, picker).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contact_list_add_to_chat_list);
        // The adapter is filled asynchronously, so the test waits for the one contact.
        AppDriver.waitUntil("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Builds the first row and clicks it to select the contact; add_button then sets the
        // picker's result.
        list.getAdapter().getView(0, null, list).findViewById(R.id.contact_layout).performClick();
        contacts.findViewById(R.id.add_button).performClick();
        // The picker's result code and intent are passed back to the main activity as its activity
        // result.
        Shadows.shadowOf(main).receiveResult(picker, Shadows.shadowOf(contacts).getResultCode(), Shadows.shadowOf(contacts).getResultIntent());
        waitForUploads(attached, 2);

        // the microphone delivers a little sound every 10 ms
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return AudioRecord.ERROR;
                }
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        chooseAttachment(composer, "Voice memo");
        // The voice memo dialog is the latest dialog shown, and it is later cast to VoiceDialog.
        Dialog voice = ShadowDialog.getLatestDialog();
        // Waits until the record button exists and has its listener, since clicking earlier would
        // do nothing.
        AppDriver.waitUntil("the recorder", () -> voice.findViewById(R.id.dialog_record_button) != null
                && voice.findViewById(R.id.dialog_record_button).hasOnClickListeners());
        voice.findViewById(R.id.dialog_record_button).performClick();
        // The first click starts recording and the second stops it; at 10 ms per read, 300 ms is
        // about 30 reads.
        Thread.sleep(300);
        voice.findViewById(R.id.dialog_record_button).performClick();
        // played back before it is kept: the player knows the recorded file as a one-second sound
        File memo = new File(((VoiceDialog) voice).tempFile);
        // Registers a duration of 1000 ms and a preparation delay of 0 for the recorded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.fromFile(memo)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        voice.findViewById(R.id.dialog_play_button).performClick();
        // The play button is selected while playing.
        AppDriver.waitUntil("the memo playing", () -> voice.findViewById(R.id.dialog_play_button).isSelected());
        passTime(1500);
        // After 1500 ms, past the 1000 ms duration, playback has ended and the button is no longer
        // selected.
        assertFalse(voice.findViewById(R.id.dialog_play_button).isSelected());
        // Saving keeps the memo, which becomes the third upload.
        voice.findViewById(R.id.save_button).performClick();
        waitForUploads(attached, 3);

        chooseAttachment(composer, "Attachment");
        Intent mailbox = AppDriver.waitForStartedActivity(ChooseAttachmentsActivity.class);
        ChooseAttachmentsActivity files = Robolectric.buildActivity(ChooseAttachmentsActivity.class, mailbox).setup().get();
        ListView fileList = (ListView) files.findViewById(R.id.file_list_view);
        // The mailbox's attachments load asynchronously, and at least one, the report, must be
        // listed.
        AppDriver.waitUntil("the mailbox's attachments", () -> fileList.getAdapter() != null && fileList.getAdapter().getCount() > 0);
        // The first row's send button picks that file and sets the activity's result.
        fileList.getAdapter().getView(0, null, fileList).findViewById(R.id.send_file_button).performClick();
        Shadows.shadowOf(main).receiveResult(mailbox, Shadows.shadowOf(files).getResultCode(), Shadows.shadowOf(files).getResultIntent());
        waitForUploads(attached, 4);

        send(main, composer);
        passTime(5100);
        AppDriver.waitUntil("delivery", () -> mail(BOB, "Everything") != null);
        // The ATTACHMENTSFILES value must name a .jpg, a .vcf, a voice_memo_ file and report.pdf.
        String names = mail(BOB, "Everything").get("ATTACHMENTSFILES").toString();
        assertTrue(names, names.contains(".jpg") && names.contains(".vcf") && names.contains("voice_memo_")
                && names.contains("report.pdf"));
        // the memo is a WAV file: RIFF/WAVE, a 16-byte PCM fmt chunk (so a 44-byte header) with the recorder's 8000 Hz
        byte[] wav = server.uploads(alice).entrySet().stream().filter(e -> e.getKey().startsWith("voice_memo_"))
                .findFirst().get().getValue();
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // Reads bytes 0–3, 8–15 and 36–39. The middle range "WAVEfmt " ends with a space, which
        // with the joining space gives the two spaces in the expected string.
        assertEquals("RIFF WAVEfmt  data", new String(wav, 0, 4, StandardCharsets.US_ASCII) + " "
                + new String(wav, 8, 8, StandardCharsets.US_ASCII) + " " + new String(wav, 36, 4, StandardCharsets.US_ASCII));
        // The fmt chunk's size is at offset 16, right after its 4-byte id at offset 12.
        assertEquals(16, header.getInt(16));
        // The sample rate is at offset 24, after the 2-byte format and 2-byte channel count at
        // offsets 20 and 22.
        assertEquals(8000, header.getInt(24));
    }

    private static void chooseAttachment(ComposeEmailFragment composer, String source) {
        // Opens the composer's attachment menu, and chooseInDialog then picks the entry with this
        // label.
        composer.getView().findViewById(R.id.email_compose_attachments_button).performClick();
        chooseInDialog(source);
    }

    private static void waitForUploads(ComposeAttachmentsListView attached, int count) {
        AppDriver.waitUntil(count + " attachments uploaded", () -> {
            // Done only when the list holds exactly count URLs and none is null or empty.
            String[] urls = attached.getAttachmentsUrls();
            return urls.length == count && Arrays.stream(urls).allMatch(u -> u != null && !u.isEmpty());
        });
    }

    private static Map<String, Object> mail(String email, String subject) {
        // Scans the recipient's INBOX and returns the first mail with this subject, or null if
        // there is none.
        for (Map<String, Object> m : server.mails(server.idccaaOf(email), "INBOX")) {
            if (subject.equals(m.get("SUBJECT"))) return m;
        }
        return null;
    }
}
