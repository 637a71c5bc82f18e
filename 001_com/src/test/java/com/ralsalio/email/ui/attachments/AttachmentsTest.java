/*
 * Robolectric tests drive the attachments folder of the main screen, a sender's quick-profile
 * attachments and the composer's "already in the mailbox" picker, all against a server shared by
 * the whole class. seedFiles builds the common mailbox of three files. openAttachments and
 * openAttachmentsOnScreen open the folder and wait until the list adapter holds the expected
 * count. names reads the file names straight from the ChooseAttachmentsListAdapter, and
 * waitForFiles, row and shownRow all build on it. Filtering follows one order: openFilters slides
 * the panel open, the fields are set, and search presses the panel's Search button. Taps through
 * AppDriver.tapOn go to rows the screen has laid out; performClick is used where a finger cannot
 * reach the view.
 */
package com.ralsalio.email.ui.attachments;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.email.ui.MailDriver;
import com.ralsalio.email.ui.attachments.adapter.ChooseAttachmentsListAdapter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.menu.QuickProfileFragment;
import com.ralsalio.ui.message.ComposeDriver;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.tutorial.inbox.InboxTutorialCaruselActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each test has its own people: the server lives as long as the class. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest extends AppTestSupport {

    /**
     * One day in milliseconds, 86,400,000, used to back-date deliveries.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Alice's mailbox: Bob sends photo.png and report.pdf, Carol sends notes.doc; returns Alice's address. */
    private static String seedFiles(String tag) {
        // Each file is stored under its sender's customer id, and the value addFile returns is
        // what deliver takes as the attachment list.
        String[] people = MailDriver.addPeople(server, tag);
        String carol = "carol." + tag + "@mail.example";
        server.addUser("Carol", "Petit", carol, "carol");
        String bob = server.customerIdOf(people[1]);
        server.deliver(people[1], people[0], "Files", "<p>see</p>", false, List.of(
                server.addFile(bob, "photo.png", new byte[]{1, 2, 3}), server.addFile(bob, "report.pdf", "%PDF-1.4".getBytes())));
        server.deliver(carol, people[0], "Notes", "<p>notes</p>", false,
                List.of(server.addFile(server.customerIdOf(carol), "notes.doc", new byte[]{4})));
        // The recipient's address, which the tests sign in with.
        return people[0];
    }

    /** Opens the drawer's attachments folder and waits for that many files. */
    private static AbstractAttachmentsFragment openAttachments(MainStartActivity main, int count) {
        // The fragment is created after the tap, so it is waited for before it is read; only then
        // is the file count polled.
        MailDriver.tapFolder(main, "Attachments");
        AppDriver.waitUntil("the attachments", () -> main.getSwipeFragment().getAttachmentsFolderFragment() != null);
        AbstractAttachmentsFragment files = main.getSwipeFragment().getAttachmentsFolderFragment();
        AppDriver.waitUntil(count + " files", () -> names(files).size() == count);
        return files;
    }

    /**
     * Returns an empty list while the view, the ListView or its adapter is still missing, so waits
     * can poll it before layout. Entries whose item object is null are left out.
     */
    static List<String> names(AbstractAttachmentsFragment fragment) {
        List<String> out = new ArrayList<>();
        ListView list = fragment.getView() == null ? null : (ListView) fragment.getView().findViewById(R.id.file_list_view);
        ChooseAttachmentsListAdapter adapter = list == null ? null : (ChooseAttachmentsListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemObject(i) != null) {
                out.add(adapter.getItemObject(i).getAttachmentName());
            }
        }
        return out;
    }

    /**
     * Same rule as the mail list's check: same count and same names, in any order.
     */
    private static void waitForFiles(AbstractAttachmentsFragment files, String... expected) {
        AppDriver.waitUntil("the files " + List.of(expected), () ->
                names(files).size() == expected.length && new HashSet<>(names(files)).equals(Set.of(expected)));
    }

    /** The row of the file with that name, as the list shows it. */
    private static View row(AbstractAttachmentsFragment files, String name) {
        // Builds a fresh, detached row from the adapter at the file's position. It suits
        // performClick but not a tap on screen, and the name must be listed or the index is -1.
        ListView list = (ListView) files.getView().findViewById(R.id.file_list_view);
        return list.getAdapter().getView(names(files).indexOf(name), null, list);
    }

    /** The row of the file with that name as the screen shows it, scrolled to as a finger would, for a finger to tap. */
    private static View shownRow(AbstractAttachmentsFragment files, String name) {
        // A file's child index is its adapter position minus the first visible position; for
        // example, position 5 with position 3 first visible is child 2. While the row is outside
        // the laid-out children, setSelection scrolls to it. The wait ends only once no layout is
        // pending and the row is among the children.
        ListView list = (ListView) files.getView().findViewById(R.id.file_list_view);
        AppDriver.waitUntil("the row of " + name + " on screen", () -> {
            int at = names(files).indexOf(name) - list.getFirstVisiblePosition();
            if (at < 0 || at >= list.getChildCount()) {
                list.setSelection(names(files).indexOf(name));
            }
            return !list.isLayoutRequested() && at >= 0 && at < list.getChildCount();
        });
        return list.getChildAt(names(files).indexOf(name) - list.getFirstVisiblePosition());
    }

    /** Opens the attachments folder from the menu as a person does, and waits for the menu to slide shut. */
    private static AbstractAttachmentsFragment openAttachmentsOnScreen(MainStartActivity main, int count) {
        AbstractAttachmentsFragment files = openAttachments(main, count);
        MailDriver.showList(main);
        return files;
    }

    /** Taps the Filters button; the filter panel slides down. */
    private static void openFilters(MainStartActivity main, AbstractAttachmentsFragment files) {
        // Both helpers look the buttons up in the fragment's current view, so the fragment must be
        // showing.
        AppDriver.tapOn(files.getView().findViewById(R.id.filtres_button));
        // Lets the panel's slide run before its fields are touched.
        ComposeDriver.passFrames(main, 500);
    }

    /** Taps the Search button at the end of the filter panel. */
    private static void search(AbstractAttachmentsFragment files) {
        AppDriver.tapOn(files.getView().findViewById(R.id.search_filter_button));
    }

    /**
     * Fails at once unless the tap left a showing dialog that holds the date picker.
     */
    private static Dialog tapDatePicker(View picker) {
        AppDriver.tapOn(picker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the date dialog", dialog != null && dialog.isShowing() && dialog.findViewById(R.id.date_picker) != null);
        return dialog;
    }

    /** The attachments folder lists the mailbox's files; the name and the file type narrow it. */
    @Test
    public void browsesTheAttachmentsByNameAndType() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(seedFiles("browse"), "secret");
        AbstractAttachmentsFragment files = openAttachmentsOnScreen(main, 3);
        // The three seeded files: two from the second address and one from the third user.
        waitForFiles(files, "photo.png", "report.pdf", "notes.doc");
        View screen = files.getView();

        openFilters(main, files);
        ((EditText) screen.findViewById(R.id.search_edit_view)).setText("rep");
        search(files);
        waitForFiles(files, "report.pdf");

        ((EditText) screen.findViewById(R.id.search_edit_view)).setText("");
        openFilters(main, files);
        // the type's word, not the bullet before it
        AppDriver.tapOn(screen.findViewById(R.id.file_filter_pdf_text));
        AppDriver.tapOn(screen.findViewById(R.id.file_filter_word_text));
        search(files);
        // Ticking PDF and Word keeps report.pdf and notes.doc and drops the PNG.
        waitForFiles(files, "report.pdf", "notes.doc");
    }

    /** The date range and the sender narrow the attachments to exactly the matching ones. */
    @Test
    public void filtersTheAttachmentsByDateAndSender() {
        String[] people = MailDriver.addPeople(server, "range");
        String bob = server.customerIdOf(people[1]);
        long now = System.currentTimeMillis();
        // Three files at 10, 5 and 1 days ago, all stored under the second user's id.
        server.setReceiveDate(server.deliver(people[1], people[0], "Old", "", false, List.of(server.addFile(bob, "old.png", new byte[]{1}))).get(0), now - 10 * DAY);
        // The middle mail comes from a different sender although the file is stored under the
        // second user's id. The later sender search leaves it out, which shows the filter goes by
        // the mail's sender.
        server.setReceiveDate(server.deliver("dan.range@mail.example", people[0], "Mid", "", false, List.of(server.addFile(bob, "mid.png", new byte[]{2}))).get(0), now - 5 * DAY);
        server.setReceiveDate(server.deliver(people[1], people[0], "New", "", false, List.of(server.addFile(bob, "new.png", new byte[]{3}))).get(0), now - DAY);
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        AbstractAttachmentsFragment files = openAttachmentsOnScreen(main, 3);
        View screen = files.getView();

        openFilters(main, files);
        MailDriver.pickDate(screen.findViewById(R.id.first_picker_button), LocalDate.now().minusDays(7));
        MailDriver.pickDate(screen.findViewById(R.id.second_picker_button), LocalDate.now().minusDays(3));
        search(files);
        // A range from seven to three days ago keeps only the file from five days ago.
        waitForFiles(files, "mid.png");

        openFilters(main, files);
        // Cancelling each picker's dialog must leave no date range in force, because the next
        // search expects the files from 10 days and 1 day ago.
        for (int picker : new int[]{R.id.first_picker_button, R.id.second_picker_button}) {
            AppDriver.tapOn(tapDatePicker(screen.findViewById(picker)).findViewById(R.id.dialog_date_selector_cancel_button));
        }
        AutoCompleteTextView sender = (AutoCompleteTextView) screen.findViewById(R.id.contact_name_edit_text);
        sender.setText("Bob");
        // Waits until the autocomplete offers exactly one contact for "Bob". Its listener is then
        // called with position 0, as picking that suggestion would.
        AppDriver.waitUntil("Bob among the contacts", () -> sender.getAdapter().getCount() == 1);
        sender.getOnItemClickListener().onItemClick(null, null, 0, 0);
        search(files);
        waitForFiles(files, "old.png", "new.png");
    }

    /** Opens the quick profile of the sender of the e-mail with this subject and its "see attachments". */
    private static void seeSendersAttachments(MainStartActivity main, String subject) {
        // The avatar of the row with that subject opens the quick profile; it is waited for
        // because it appears after the click.
        MailDriver.row(main, subject).findViewById(R.id.avatar_no_contact_icon).performClick();
        AppDriver.waitUntil("the quick profile", () -> MailDriver.shown(main, QuickProfileFragment.class) != null);
        ListView options = (ListView) MailDriver.shown(main, QuickProfileFragment.class).getView().findViewById(R.id.quick_profile_list);
        // Position and id 1 of the quick profile's list is the "see attachments" entry; no row
        // view is passed.
        options.performItemClick(null, 1, 1);
    }

    /** "See attachments" of a sender's quick profile lists that sender's files only. */
    @Test
    public void listsTheAttachmentsOfOneContact() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(seedFiles("contact"), "secret");
        seeSendersAttachments(main, "Notes");
        AppDriver.waitUntil("Carol's files", () -> {
            QuickProfileSeeAttachmentsFragment files = MailDriver.shown(main, QuickProfileSeeAttachmentsFragment.class);
            // "Notes" came from the third user, so only that user's single file is expected.
            return files != null && names(files).equals(List.of("notes.doc"));
        });
    }

    /** Ticking "PDF" in a contact's attachments still lists the contact's photo too. */
    @Test
    public void filtersTheAttachmentsOfOneContactByType() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(seedFiles("contacttype"), "secret");
        seeSendersAttachments(main, "Files");
        AppDriver.waitUntil("Bob's files", () -> MailDriver.shown(main, QuickProfileSeeAttachmentsFragment.class) != null);
        QuickProfileSeeAttachmentsFragment files = MailDriver.shown(main, QuickProfileSeeAttachmentsFragment.class);
        waitForFiles(files, "photo.png", "report.pdf");

        // clicks, not taps: under Robolectric the quick profile's drawer does not slide in
        View screen = files.getView();
        screen.findViewById(R.id.filtres_button).performClick();
        ComposeDriver.passFrames(main, 500);
        // The PDF bullet itself is clicked here, not the word beside it.
        screen.findViewById(R.id.file_filter_pdf_button).performClick();
        screen.findViewById(R.id.search_filter_button).performClick();
        // Only the PDF is expected after that search.
        waitForFiles(files, "report.pdf");
    }

    /** An image is downloaded once and opens in the preview; a PDF is handed to a viewer app. */
    @Test
    public void opensAnImageInThePreviewAndAPdfInAnotherApp() {
        String alice = seedFiles("open");
        MainStartActivity main = AppDriver.signInWithOtherMailbox(alice, "secret");
        AbstractAttachmentsFragment files = openAttachmentsOnScreen(main, 3);
        // The baseline count of file downloads for this mailbox, taken before any file is opened.
        int downloads = server.calls("getAttachmentFile", server.idccaaOf(alice));

        // a finger on the file's name, then on its sender, then on the time of the PDF
        AppDriver.tapOn(shownRow(files, "photo.png").findViewById(R.id.attachment_file_name_text));
        Intent previewIntent = AppDriver.waitForStartedActivity(AttachmentsPreviewActivity.class);
        // Robolectric only records the started intent, so the preview is built from that intent to
        // check what it shows.
        AttachmentsPreviewActivity preview = Robolectric.buildActivity(AttachmentsPreviewActivity.class, previewIntent).setup().get();
        assertTrue(MailDriver.visibleTexts(preview.getWindow().getDecorView()).contains("photo.png"));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.attachment_previewImageView).getVisibility());
        // The intent's file path points at a downloaded copy that must exist on disk.
        assertTrue(new File(android.net.Uri.parse(previewIntent.getStringExtra("attachment_file_path")).getPath()).exists());
        AppDriver.tapOn(shownRow(files, "photo.png").findViewById(R.id.attachment_owner_name_text));
        AppDriver.waitForStartedActivity(AttachmentsPreviewActivity.class);
        // Two opens of the photo cost one download in total, so the second open reuses the stored
        // file.
        assertEquals(downloads + 1, server.calls("getAttachmentFile", server.idccaaOf(alice)));

        AppDriver.tapOn(shownRow(files, "report.pdf").findViewById(R.id.attachment_time_text));
        AppDriver.waitUntil("a PDF viewer", () -> {
            // Peeks without consuming; the PDF is expected to go out as an ACTION_VIEW intent
            // typed application/pdf.
            Intent viewer = Shadows.shadowOf(main).peekNextStartedActivity();
            return viewer != null && Intent.ACTION_VIEW.equals(viewer.getAction()) && "application/pdf".equals(viewer.getType());
        });
    }

    /** A file the server no longer has is not previewed; the user is told it cannot be downloaded. */
    @Test
    public void tellsWhenAnAttachmentCannotBeDownloaded() {
        String[] people = MailDriver.addPeople(server, "gone");
        // The file is removed only after the list has loaded, so the row still shows while the
        // download fails.
        String url = server.addFile(server.customerIdOf(people[1]), "gone.png", new byte[]{1});
        server.deliver(people[1], people[0], "Gone", "", false, List.of(url));
        MainStartActivity main = AppDriver.signInWithOtherMailbox(people[0], "secret");
        AbstractAttachmentsFragment files = openAttachments(main, 1);
        server.removeFile(url);
        row(files, "gone.png").findViewById(R.id.text_info_area).performClick();
        AppDriver.waitUntil("the message", () -> "Cannot download file from server".equals(ShadowToast.getTextOfLatestToast()));
        // nothing opens, but for the inbox tutorial that the app shows after a while
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(started == null || InboxTutorialCaruselActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(null, Shadows.shadowOf(main).peekNextStartedActivity());
    }

    /** The files checked in the attachments folder open a new e-mail with them attached. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void sendsChosenAttachmentsInANewEmail() {
        // This test runs on a 411 by 891 dp screen, set by the Config qualifiers.
        MainStartActivity main = AppDriver.signInWithOtherMailbox(seedFiles("send"), "secret");
        AbstractAttachmentsFragment files = openAttachmentsOnScreen(main, 3);
        // a finger on each file's picture checks it
        AppDriver.tapOn(shownRow(files, "photo.png").findViewById(R.id.folder_layout));
        AppDriver.tapOn(shownRow(files, "notes.doc").findViewById(R.id.folder_layout));
        AppDriver.tapOn(files.getView().findViewById(R.id.send_button));
        AppDriver.waitUntil("the composer", () -> MailDriver.shown(main, ComposeEmailFragment.class) != null);
        List<String> composer = MailDriver.visibleTexts(MailDriver.shown(main, ComposeEmailFragment.class).getView());
        // The sizes come from the seeded byte arrays: 3 bytes for the photo and 1 for the note.
        // The "%PDF-1.4" content would show as 8 bytes, which is the label the next check rules
        // out.
        assertTrue(composer.toString(), composer.contains("photo.png (3 bytes)") && composer.contains("notes.doc (1 bytes)"));
        assertTrue(composer.toString(), !composer.contains("report.pdf (8 bytes)"));
    }

    /** The composer's "attachments already in the mailbox" picker adds the picked file to the e-mail. */
    @Test
    public void picksAnAttachmentAlreadyInTheMailboxForTheComposer() {
        MainStartActivity main = AppDriver.signInWithOtherMailbox(seedFiles("pick"), "secret");
        AbstractAttachmentsFragment files = openAttachmentsOnScreen(main, 3);
        // The row's send button opens the composer with the photo already attached.
        AppDriver.tapOn(shownRow(files, "photo.png").findViewById(R.id.send_file_button));
        AppDriver.waitUntil("the composer", () -> MailDriver.shown(main, ComposeEmailFragment.class) != null);
        ComposeEmailFragment composer = MailDriver.shown(main, ComposeEmailFragment.class);
        composer.getView().findViewById(R.id.email_compose_attachments_button).performClick();
        AppDriver.runMainLooper();
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reply_list_view);
        // The first entry of the sources dialog is the picker of files already in the mailbox.
        sources.getAdapter().getView(0, null, sources).performClick();
        Intent pickerIntent = AppDriver.waitForStartedActivity(ChooseAttachmentsActivity.class);
        ChooseAttachmentsActivity picker = Robolectric.buildActivity(ChooseAttachmentsActivity.class, pickerIntent).setup().get();
        AbstractAttachmentsFragment choices = (AbstractAttachmentsFragment) picker.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        AppDriver.waitUntil("the mailbox's files", () -> names(choices).size() == 3);
        // Choosing a file in the picker must finish it with a result.
        row(choices, "report.pdf").findViewById(R.id.send_file_button).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the main screen by hand, as the system would, so
        // the composer can add the file.
        Shadows.shadowOf(main).receiveResult(pickerIntent, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        AppDriver.waitUntil("both files on the e-mail", () -> {
            List<String> texts = MailDriver.visibleTexts(composer.getView());
            // Any size text after the PDF's name is accepted.
            return texts.contains("photo.png (3 bytes)") && texts.stream().anyMatch(t -> t.startsWith("report.pdf ("));
        });
    }
}
