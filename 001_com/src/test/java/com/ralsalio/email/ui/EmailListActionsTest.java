/*
 * Checks what the bottom panel and swipe actions do to e-mails selected in the list: read and
 * unread, trash with and without confirmation, undo bars, important, archive, spam, moving to a
 * folder, and replying. Each test signs in with a fresh mailbox, acts through MailDriver on the
 * real views, and polls both the list and the server until the effect shows. Where a folder
 * refresh could undo an action, the test waits for sync to end before acting.
 */
package com.ralsalio.email.ui;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.message.ComposeDriver;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.ralsalio.email.ui.MailDriver.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Actions on e-mails selected in the list, seen in the list and on the server. */
@RunWith(RobolectricTestRunner.class)
public class EmailListActionsTest extends AppTestSupport {

    @Test
    public void marksSelectedEmailsReadAndUnread() {
        String me = "read@mail.example";
        // The mailbox gets three mails with these subjects, and the app signs in to it.
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two", "Three");
        // the inbox picked in the menu, which closes it
        MailDriver.tapFolder(main, "Inbox");
        MailDriver.settle(main);
        MailDriver.waitForSyncToEnd(server); // the inbox's refresh, whose late answer would mark them unread again
        MailDriver.showList(main);
        // Only the first two are selected, so the third must stay unread throughout.
        MailDriver.select(main, "One", "Two");
        MailDriver.panel(main, R.id.email_list_read_unread_button);
        AppDriver.waitUntil("One and Two read", () -> seen(me, "One") && seen(me, "Two"));
        assertFalse(seen(me, "Three"));
        // the dialog below splits the selection by what the rows show
        AppDriver.waitUntil("the list to show them read", () -> MailDriver.email(main, "One").isRead() && MailDriver.email(main, "Two").isRead());

        // all selected, read and unread: the app asks which way to go
        MailDriver.select(main, "One");
        // After One is selected again, Select All adds the unread Three to the two read mails, so
        // the panel button has to ask which way to mark them.
        AppDriver.tapOn(MailDriver.list(main).getView().findViewById(R.id.select_all_button));
        MailDriver.panel(main, R.id.email_list_read_unread_button);
        Dialog ask = MailDriver.dialog();
        // a person taps the word
        AppDriver.tapOn(ask.findViewById(R.id.unread_text));
        AppDriver.waitUntil("One and Two unread again", () -> !seen(me, "One") && !seen(me, "Two"));
        assertFalse(seen(me, "Three"));
    }

    private static boolean seen(String me, String subject) {
        Map<String, Object> mail = onServer(server, me, "INBOX", subject);
        // A mail counts as seen only when its SEEN value is exactly the integer 1; a missing mail
        // counts as unseen.
        return mail != null && Integer.valueOf(1).equals(mail.get("SEEN"));
    }

    /** On a 411×891 dp phone too, the panel's trash button takes a finger's tap. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void deletesToTrashAfterConfirmingAndForGoodFromTrash() {
        String me = "trash@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two", "Three");
        // With this preference set, trash from the panel asks first.
        MailDriver.preferences().saveAskBeforeDeletingEmails(true);

        MailDriver.select(main, "One", "Two");
        MailDriver.panel(main, R.id.email_list_trash_button);
        Dialog ask = MailDriver.dialog();
        assertTrue(MailDriver.hasText(ask.getWindow().getDecorView(), main.getString(R.string.should_delete_emails)));
        // Answering no leaves all three mails in the list.
        ask.findViewById(R.id.delete_dialog_no_button).performClick();
        AppDriver.runMainLooper();
        assertEquals(3, MailDriver.subjects(main).size());

        // still selected: asked again, and accepted
        MailDriver.panel(main, R.id.email_list_trash_button);
        // Yes removes both selected mails from the list and moves them to the server's Trash,
        // leaving one in the INBOX.
        MailDriver.dialog().findViewById(R.id.delete_dialog_yes_button).performClick();
        AppDriver.waitUntil("the list to drop them", () -> MailDriver.subjects(main).equals(Arrays.asList("Three")));
        AppDriver.waitUntil("both in Trash", () -> onServer(server, me, "Trash", "One") != null && onServer(server, me, "Trash", "Two") != null);
        assertEquals(1, server.mails(server.idccaaOf(me), "INBOX").size());

        MailDriver.openFolder(main, "Trash");
        AppDriver.waitUntil("the trash to list them", () -> MailDriver.subjects(main).size() == 2);
        MailDriver.waitForSyncToEnd(server); // the trash's refresh, which would bring back what is deleted before it ends
        MailDriver.select(main, "One");
        MailDriver.panel(main, R.id.email_list_trash_button);
        // Deleting from Trash asks with the singular message for one mail, and yes removes it from
        // the server for good while the other stays.
        assertTrue(MailDriver.hasText(MailDriver.dialog().getWindow().getDecorView(), main.getString(R.string.should_delete_email)));
        MailDriver.dialog().findViewById(R.id.delete_dialog_yes_button).performClick();
        AppDriver.waitUntil("One deleted for good", () -> onServer(server, me, "Trash", "One") == null);
        assertNotNull(onServer(server, me, "Trash", "Two"));
        AppDriver.waitUntil("the trash to list Two only", () -> MailDriver.subjects(main).equals(Arrays.asList("Two")));
    }

    /** A finger's swipe to the right on a row shows its five actions, each a word within the row; its trash moves the e-mail to Trash. */
    @Test
    public void swipedRowTrashesItsEmail() {
        String me = "swipe@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two");
        View row = MailDriver.shownRow(main, "One");
        // Tapping the check box selects the row without opening the mail, and a second tap clears
        // the selection before the swipe.
        AppDriver.tapOn(row.findViewById(R.id.check_box_text_view));
        assertEquals(1, MailDriver.adapter(main).getSelectedItems().size());
        assertNull(MailDriver.shown(main, ViewEmailFragment.class));
        AppDriver.tapOn(row.findViewById(R.id.check_box_text_view));

        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The finger goes down 60 px inside the row at half its height, moves 25 px right every 10
        // ms for ten steps, and lifts at 110 ms, 250 px to the right of where it started.
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 60, y, 0));
        for (int step = 1; step <= 10; step++) {
            row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * step, MotionEvent.ACTION_MOVE, at[0] + 60 + 25 * step, y, 0));
        }
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, at[0] + 310, y, 0));
        AppDriver.runMainLooper();
        View actions = row.findViewById(R.id.background_color_layout);
        assertEquals(Arrays.asList("Reply", "Later", "Read", "More", "Trash"), MailDriver.visibleTexts(actions));
        View trash = row.findViewById(R.id.email_list_trash_button);
        // The trash button is at least 48 wide and its right edge stays inside the row, so a
        // finger can tap it.
        assertTrue(trash.getWidth() >= 48 && trash.getRight() <= row.getWidth());

        AppDriver.tapOn(trash);
        AppDriver.waitUntil("One in Trash", () -> onServer(server, me, "Trash", "One") != null);
        assertNotNull(onServer(server, me, "INBOX", "Two"));
    }

    /** Drags a finger up the list's right-edge strip from the middle of one row to the middle of the row above, and lifts. */
    private static void dragUpOneRow(MainStartActivity main, int row) {
        ListView list = (ListView) MailDriver.list(main).getView().findViewById(R.id.email_list_view);
        View strip = MailDriver.list(main).getView().findViewById(R.id.animation_layout);
        // getChildAt counts from the first visible row, so the adapter positions are shifted by
        // getFirstVisiblePosition.
        View from = list.getChildAt(row - list.getFirstVisiblePosition()), to = list.getChildAt(row - 1 - list.getFirstVisiblePosition());
        float x = strip.getWidth() / 2f, y = (from.getTop() + from.getBottom()) / 2f;
        long start = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both moves share one timestamp. The first travels 110 px up from the start, and the
        // second reaches the middle of the row above; the lift happens there too.
        for (float at : new float[]{y - 110, (to.getTop() + to.getBottom()) / 2f}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, x, at, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, x, (to.getTop() + to.getBottom()) / 2f, 0));
        AppDriver.runMainLooper();
    }

    /** An e-mail deleted while the undo bar of the one deleted just before still shows: the first must not come back but reach the Trash. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void secondDeletionBeforeTheUndoTimesOutKeepsTheFirst() {
        String me = "undo@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two", "Three");
        // Rows are recorded in their shown order, so the checks below can refer to the second and
        // third subjects.
        List<String> rows = MailDriver.subjects(main);

        // Dragging row 1, the second, up the strip opens the delete dialog; yes hides that row
        // from the list.
        dragUpOneRow(main, 1);
        MailDriver.dialog().findViewById(R.id.delete_dialog_yes_button).performClick();
        AppDriver.waitUntil("the list to hide " + rows.get(1), () -> MailDriver.subjects(main).equals(Arrays.asList(rows.get(0), rows.get(2))));
        // the next one, at once, while the first undo bar still shows
        dragUpOneRow(main, 1);
        MailDriver.dialog().findViewById(R.id.delete_dialog_yes_button).performClick();
        // a collection while the second undo bar waits in line behind the first
        System.gc();
        // the first is trashed once the second's undo bar takes the place of its own
        AppDriver.waitUntil("the first e-mail in Trash", () -> onServer(server, me, "Trash", rows.get(1)) != null);
        // The first mail must be gone from the INBOX as well, not just present in Trash.
        assertNull(onServer(server, me, "INBOX", rows.get(1)));
        // The second undo bar then gets 4000 on ComposeDriver.passFrames before the test waits for
        // the second mail to reach Trash.
        ComposeDriver.passFrames(main, 4000);
        AppDriver.waitUntil("the second e-mail in Trash once its undo bar timed out", () -> onServer(server, me, "Trash", rows.get(2)) != null);
    }

    @Test
    public void archivesFlagsAndMarksAsSpamFromOtherActions() {
        String me = "other@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two", "Three");

        MailDriver.select(main, "One");
        MailDriver.panel(main, R.id.email_list_important_spam_move_to_folder_print_button);
        // The other-actions dialog offers important, archive, spam and move-to-folder; the test
        // taps the item by its text.
        MailDriver.tapItem(MailDriver.dialog(), main.getString(R.string.important));
        AppDriver.waitUntil("One important", () -> Integer.valueOf(1).equals(onServer(server, me, "INBOX", "One").get("IMPORTANT")));
        AppDriver.waitUntil("the flag on its row", () -> MailDriver.email(main, "One").isImportant());
        // the flag lies left of the quick-scroll strip at the right edge
        AppDriver.tapOn(MailDriver.shownRow(main, "One").findViewById(R.id.important_email_flag));
        AppDriver.waitUntil("One no longer important", () -> Integer.valueOf(0).equals(onServer(server, me, "INBOX", "One").get("IMPORTANT")));

        MailDriver.select(main, "Two");
        MailDriver.panel(main, R.id.email_list_important_spam_move_to_folder_print_button);
        MailDriver.tapItem(MailDriver.dialog(), main.getString(R.string.archive));
        AppDriver.waitUntil("Two archived", () -> onServer(server, me, "Archive", "Two") != null);

        MailDriver.select(main, "Three");
        MailDriver.panel(main, R.id.email_list_important_spam_move_to_folder_print_button);
        MailDriver.tapItem(MailDriver.dialog(), main.getString(R.string.spam));
        // Spam goes to the server folder "[CCC]/Spams", and after the archive and spam moves the
        // inbox lists only One.
        AppDriver.waitUntil("Three in Spam", () -> onServer(server, me, "[CCC]/Spams", "Three") != null);
        AppDriver.waitUntil("the inbox to show only One", () -> MailDriver.subjects(main).equals(Arrays.asList("One")));
    }

    @Test
    public void movesToAFolderOfTheMailbox() {
        String me = "move@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two");
        MailDriver.select(main, "One", "Two");
        MailDriver.panel(main, R.id.email_list_important_spam_move_to_folder_print_button);
        MailDriver.tapItem(MailDriver.dialog(), main.getString(R.string.move_to_folder));
        Dialog folders = MailDriver.dialog();
        AppDriver.waitUntil("the mailbox's folders", () -> MailDriver.items(folders).contains("Archive"));
        // The folder dialog lists the mailbox's folders in this order once they have loaded.
        assertEquals(Arrays.asList("Inbox", "Unread", "Drafts", "Trash", "Spam", "Archive"), MailDriver.items(folders));
        MailDriver.tapItem(folders, "Archive");
        AppDriver.waitUntil("both archived", () -> onServer(server, me, "Archive", "One") != null && onServer(server, me, "Archive", "Two") != null);
        AppDriver.waitUntil("the inbox to empty", () -> MailDriver.subjects(main).isEmpty());
    }

    /** The composer the app opened last: its subject and the texts shown in its To field. */
    static ComposeEmailFragment composer(MainStartActivity main) {
        // Every added fragment that has a view is checked, and the last match in the manager's
        // list is kept; null if none.
        ComposeEmailFragment found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ComposeEmailFragment && f.isAdded() && f.getView() != null) {
                found = (ComposeEmailFragment) f;
            }
        }
        return found;
    }

    /**
     * Collects the texts under the view with this id and joins them with single spaces, so a
     * contains check can look across chips.
     */
    private static String composerText(MainStartActivity main, int id) {
        List<String> texts = new ArrayList<>();
        MailDriver.texts(composer(main).getView().findViewById(id), texts);
        return String.join(" ", texts);
    }

    @Test
    public void repliesToOneAndWritesToTheSendersOfSeveral() {
        String me = "reply@mail.example";
        server.addUser("Alice", "Martin", me, "secret");
        // A mail from a second sender, so the later selection covers two different senders.
        server.deliver("carol@mail.example", me, "Four", "<p>Four</p>");
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One");

        MailDriver.select(main, "One");
        MailDriver.panel(main, R.id.email_list_reply_reply_all_forward_new_email_button);
        AppDriver.waitUntil("the reply dialog", () -> MailDriver.items(MailDriver.dialog()).contains(main.getString(R.string.repondre)));
        MailDriver.tapItem(MailDriver.dialog(), main.getString(R.string.repondre));
        AppDriver.waitUntil("the composer", () -> composer(main) != null);
        AppDriver.waitUntil("a reply to Bob", () -> composerText(main, R.id.contact_to_flow).contains(MailDriver.SENDER));
        assertEquals("Re: One", ((TextView) composer(main).getView().findViewById(R.id.compose_email_subject_edit_text)).getText().toString());
        ComposeEmailFragment reply = composer(main);
        // the reply closed unsent: the list shows again
        reply.getView().findViewById(R.id.navigation_button).performClick();
        MailDriver.dialog().findViewById(R.id.yes_no_dialog_no_button).performClick();

        MailDriver.select(main, "One", "Four");
        MailDriver.panel(main, R.id.email_list_reply_reply_all_forward_new_email_button);
        MailDriver.tapItem(MailDriver.dialog(), main.getString(R.string.new_email_to_sender));
        // Comparing against the earlier reply makes the wait hold until a different composer has
        // opened.
        AppDriver.waitUntil("a new composer", () -> composer(main) != reply);
        // Writing a new mail to the senders of two selected mails puts both senders in the To
        // field.
        AppDriver.waitUntil("a new e-mail to both senders", () -> composerText(main, R.id.contact_to_flow).contains(MailDriver.SENDER)
                && composerText(main, R.id.contact_to_flow).contains("carol@mail.example"));
    }
}
