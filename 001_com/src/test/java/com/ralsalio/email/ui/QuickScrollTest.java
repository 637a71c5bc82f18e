/*
 * Checks the quick scroll strip along the list's right edge on a small screen. A drag down toggles
 * read on the rows it passes over, and a drag up deletes or archives them. drag plays one touch
 * gesture on the strip, from the middle of one row to the middle of another. The first drag of
 * each kind opens a dialog, and the tests answer it before polling the server's INBOX, Trash or
 * Archive. After "do not ask" is checked, the drag acts at once.
 */
package com.ralsalio.email.ui;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.ralsalio.email.ui.MailDriver.onServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A finger dragged along the list's right edge across rows marks them unread/read (down) or deletes/archives them (up). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class QuickScrollTest extends AppTestSupport {

    /** Drags along the strip from the middle of one row to the middle of another, and lifts. */
    private static void drag(MainStartActivity main, int fromRow, int toRow) {
        // The strip is a separate view from the ListView; the rows' positions are read from the
        // list, and the touches go to the strip.
        View screen = MailDriver.list(main).getView();
        ListView list = (ListView) screen.findViewById(R.id.email_list_view);
        View strip = screen.findViewById(R.id.animation_layout);
        float from = middle(list, fromRow), to = middle(list, toRow);
        // The first move goes 110 pixels past the start, toward the target, before the move to the
        // target itself. For example, from 100 to 300 the finger goes to 210 and then to 300.
        float pastDeadZone = from + (to > from ? 110 : -110);
        // x is the strip's middle, so every event lands inside the strip whatever its width.
        float x = strip.getWidth() / 2f;
        // All events share one down time, so together they form a single gesture.
        long start = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        for (float y : new float[]{pastDeadZone, to}) {
            strip.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(start, start + 100, MotionEvent.ACTION_UP, x, to, 0));
        // Runs the main looper so that the dialog or action started by the lift exists before the
        // test looks for it.
        AppDriver.runMainLooper();
    }

    private static float middle(ListView list, int row) {
        // row is an adapter position; subtracting the first visible position gives the child
        // index, so the row must be on screen.
        View view = list.getChildAt(row - list.getFirstVisiblePosition());
        return (view.getTop() + view.getBottom()) / 2f;
    }

    private static boolean seen(String me, String subject) {
        Map<String, Object> mail = onServer(server, me, "INBOX", subject);
        // The mail must still be in INBOX; onServer is not checked for null here.
        return Integer.valueOf(1).equals(mail.get("SEEN"));
    }

    @Test
    public void draggingDownTogglesReadAfterAskingUntilToldNotTo() {
        String me = "down@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two", "Three");
        // Subjects are kept in their first listed order; indexes 0 to 2 below are positions in
        // this list.
        List<String> rows = MailDriver.subjects(main);

        drag(main, 0, 2);
        Dialog ask = MailDriver.dialog();
        assertTrue(MailDriver.hasText(ask.getWindow().getDecorView(), main.getString(R.string.quick_scroll_allows_you_to_quickly_unread)));
        ask.findViewById(R.id.delete_dialog_no_button).performClick();
        AppDriver.runMainLooper();
        // No changes nothing: neither row passed over became read.
        assertFalse(seen(me, rows.get(0)) || seen(me, rows.get(1)));

        drag(main, 0, 2);
        ask = MailDriver.dialog();
        ask.findViewById(R.id.do_not_ask_check_box).performClick();
        ask.findViewById(R.id.delete_dialog_yes_button).performClick();
        AppDriver.waitUntil("the two rows passed over to be read", () -> seen(me, rows.get(0)) && seen(me, rows.get(1)));
        // Dragging from row 0 to row 2 marks rows 0 and 1 only; the row where the finger stops is
        // left as it was.
        assertFalse(seen(me, rows.get(2)));

        // no more question: the same drag marks them unread again
        AppDriver.waitUntil("the rows to show read", () -> MailDriver.email(main, rows.get(0)).isRead() && MailDriver.email(main, rows.get(1)).isRead());
        drag(main, 0, 2);
        // The latest dialog is still the one answered before, now closed, so this drag asked
        // nothing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AppDriver.waitUntil("the two rows to be unread", () -> !seen(me, rows.get(0)) && !seen(me, rows.get(1)));
    }

    @Test
    public void draggingUpDeletesWhenTheUndoTimesOutOrArchives() {
        String me = "up@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two", "Three");
        List<String> rows = MailDriver.subjects(main);

        // Dragging up from row 2 to row 0 acts on rows 2 and 1; row 0, where the finger stops, is
        // kept.
        drag(main, 2, 0);
        Dialog ask = MailDriver.dialog();
        assertTrue(MailDriver.hasText(ask.getWindow().getDecorView(), main.getString(R.string.quick_scroll_allows_you_to_quickly)));
        ask.findViewById(R.id.delete_dialog_yes_button).performClick();
        AppDriver.waitUntil("the list to hide them", () -> MailDriver.subjects(main).equals(rows.subList(0, 1)));
        // Both rows reach the Trash only after the undo period has passed with no undo.
        AppDriver.waitUntil("the undo to time out and both to reach the Trash",
                () -> onServer(server, me, "Trash", rows.get(1)) != null && onServer(server, me, "Trash", rows.get(2)) != null);

        // With archive turned on, the same upward drag asks to archive instead of delete.
        MailDriver.preferences().saveArchiveEnabled(true);
        server.deliver(MailDriver.SENDER, me, "Four", "<p>Four</p>");
        MailDriver.list(main).onRefresh();
        // Two rows: the one kept earlier plus Four.
        AppDriver.waitUntil("Four to arrive", () -> MailDriver.subjects(main).size() == 2);
        List<String> now = MailDriver.subjects(main);
        drag(main, 1, 0);
        ask = MailDriver.dialog();
        assertTrue(MailDriver.hasText(ask.getWindow().getDecorView(), main.getString(R.string.quick_scroll_allows_you_to_quickly_archive)));
        ask.findViewById(R.id.delete_dialog_yes_button).performClick();
        AppDriver.waitUntil("the row where the drag began to be archived", () -> onServer(server, me, "Archive", now.get(1)) != null);
        // The row where the drag ended stays in INBOX, and the row where it began is the one
        // archived.
        assertNotNull(onServer(server, me, "INBOX", now.get(0)));
        AppDriver.waitUntil("the list to keep the other", () -> MailDriver.subjects(main).equals(now.subList(0, 1)));
    }
}
