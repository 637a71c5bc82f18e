package com.ralsalio.email.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.ui.message.ComposeDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A folder's e-mails, paged and refreshed; the unread view. */
@RunWith(RobolectricTestRunner.class)
public class EmailListFragmentTest extends AppTestSupport {

    /** A finger drags down (positive) or up (negative) over a view, from its middle. */
    static void swipe(View view, float distance) {
        float x = view.getWidth() / 2f, from = distance > 0 ? 10 : view.getHeight() - 10;
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step, MotionEvent.ACTION_MOVE, x, from + distance * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 120, MotionEvent.ACTION_UP, x, from + distance, 0));
        AppDriver.runMainLooper();
    }

    @Test
    public void listsAMailboxFolderNewestFirstPagesOnScrollAndRefreshesOnPull() throws Exception {
        String me = "pages@mail.example";
        server.addUser("Alice", "Martin", me, "secret");
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 59; i++) {
            server.setReceiveDate(server.deliver(MailDriver.SENDER, me, "Old " + i, "<p>" + i + "</p>").get(0), now - (60 - i) * 60000L);
        }
        MainStartActivity main = MailDriver.signInWithMail(server, me, "Newest");
        MailDriver.tapMailbox(main, 1);
        MailDriver.openFolder(main, "Inbox");
        assertEquals(server.idccaaOf(me), MailDriver.list(main).getCurrentMailboxIdccaa());
        assertEquals(50, MailDriver.subjects(main).size());
        assertEquals("Newest", MailDriver.subjects(main).get(0));

        // flung to the bottom, the list asks the server for the next page
        ListView list = (ListView) MailDriver.list(main).getView().findViewById(R.id.email_list_view);
        list.setSelection(49);
        AppDriver.runMainLooper();
        swipe(list, -40);
        AppDriver.waitUntil("the next page", () -> MailDriver.subjects(main).size() == 60);

        // back at the top, pulled down: the new e-mail comes in
        server.deliver("carol@mail.example", me, "Newer still", "<p>!</p>");
        list.setSelection(0);
        AppDriver.runMainLooper();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) MailDriver.list(main).getView().findViewById(R.id.swipe_refresh_list);
        swipe(pull, 300);
        assertTrue(pull.isRefreshing());
        // Robolectric runs the spinner's animation but does not draw its last frame, where the
        // layout hears that the spinner is in place and calls for the refresh: that frame is drawn here
        View spinner = pull.getChildAt(0) instanceof ListView ? pull.getChildAt(1) : pull.getChildAt(0);
        AppDriver.waitUntil("the spinner in place", () -> spinner.getAnimation() == null || spinner.getAnimation().hasEnded());
        spinner.getClass().getMethod("onAnimationEnd").invoke(spinner);
        AppDriver.waitUntil("the refresh", () -> MailDriver.subjects(main).size() == 61);
        assertEquals("Newer still", MailDriver.subjects(main).get(0));
    }

    private static String title(MainStartActivity main) {
        return ((TextView) MailDriver.list(main).getView().findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void showsOnlyUnreadMailAndDropsWhatIsRead() {
        String me = "unread@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One", "Two", "Three");
        MailDriver.select(main, "One");
        MailDriver.panel(main, R.id.email_list_read_unread_button);
        TextView count = (TextView) MailDriver.list(main).getView().findViewById(R.id.notif_count);
        AppDriver.waitUntil("two unread in the badge", () -> "2".contentEquals(count.getText()));

        count.performClick();
        AppDriver.waitUntil("the unread e-mails", () -> new HashSet<>(MailDriver.subjects(main)).equals(new HashSet<>(Arrays.asList("Two", "Three"))));
        assertEquals(main.getString(R.string.unread), title(main));

        MailDriver.select(main, "Two");
        MailDriver.panel(main, R.id.email_list_read_unread_button);
        AppDriver.waitUntil("read mail to leave the view", () -> MailDriver.subjects(main).equals(Arrays.asList("Three")));

        MailDriver.list(main).getView().findViewById(R.id.go_to_unread_folder_button).performClick();
        AppDriver.waitUntil("the inbox again", () -> MailDriver.subjects(main).size() == 3);
        assertEquals(main.getString(R.string.inbox), title(main));
    }

    @Test
    public void showsMailQueuedWhileOfflineInTheOutbox() {
        String me = "outbox@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One");
        AppDriver.waitUntil("the folders", () -> MailDriver.folderPosition(main.getMailsMenuFragment().getEmailFolderListAdapter(), "Inbox") >= 0);
        assertEquals(-1, MailDriver.folderPosition(main.getMailsMenuFragment().getEmailFolderListAdapter(), "Outbox"));

        // a reply written and sent while the device is offline is kept
        MailDriver.select(main, "One");
        MailDriver.panel(main, R.id.email_list_reply_reply_all_forward_new_email_button);
        AppDriver.waitUntil("the reply dialog", () -> MailDriver.items(MailDriver.dialog()).contains(main.getString(R.string.repondre)));
        MailDriver.tapItem(MailDriver.dialog(), main.getString(R.string.repondre));
        AppDriver.waitUntil("the composer", () -> EmailListActionsTest.composer(main) != null);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        ComposeDriver.send(main, EmailListActionsTest.composer(main));
        View undo = main.findViewById(R.id.email_list_cancel_email_layout);
        AppDriver.waitUntil("the undo banner", () -> undo.getVisibility() == View.VISIBLE);
        AppDriver.waitUntil("the undo time to pass", () -> undo.getVisibility() != View.VISIBLE);

        // the drawer, opened again from the list, shows the outbox
        MailDriver.list(main).getView().findViewById(R.id.navigation_button).performClick();
        AppDriver.waitUntil("the outbox in the drawer", () -> MailDriver.folderPosition(main.getMailsMenuFragment().getEmailFolderListAdapter(), "Outbox") >= 0);
        MailDriver.openFolder(main, "Outbox");
        AppDriver.waitUntil("the queued reply", () -> MailDriver.subjects(main).equals(Arrays.asList("Re: One")));
        assertEquals(1, server.mails(server.idccaaOf(me), "INBOX").size());
        assertNull(MailDriver.onServer(server, me, "Sent", "Re: One"));
    }
}
