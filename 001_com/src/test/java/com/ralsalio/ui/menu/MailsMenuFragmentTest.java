/*
 * Robolectric tests of the drawer on the main screen. Each test seeds the shared test `server`,
 * signs in through MailDriver, and checks the folder list, the mailbox strip and the label naming
 * the shown mailbox. The helpers read the folder adapter into "name count" strings, drag a strip
 * item with synthetic touch events, and build a supplier that turns true once the strip's adapter
 * has been quiet for a while. Results are awaited with AppDriver.waitUntil or MailDriver.waitDrawn
 * rather than asserted at once, because lists and counts fill in on later turns of the main
 * looper.
 */
package com.ralsalio.ui.menu;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.AppTestSupport;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.email.ui.EmailListFragment;
import com.ralsalio.email.ui.MailDriver;
import com.ralsalio.email.ui.adapter.EmailFolderListAdapter;
import com.ralsalio.ui.AddOtherMailboxAccountActivity;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The drawer's mailboxes and folders. */
@RunWith(RobolectricTestRunner.class)
public class MailsMenuFragmentTest extends AppTestSupport {

    /** The folders of the drawer, "name count" (count when not 0), top first. */
    static List<String> folders(MainStartActivity main) {
        // The cursor is checked on every pass, so a cursor that is missing, or closed while being
        // read, ends the list early instead of throwing; with no cursor the list is empty.
        EmailFolderListAdapter adapter = main.getMailsMenuFragment().getEmailFolderListAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter.getCursor() != null && !adapter.getCursor().isClosed() && i < adapter.getCount(); i++) {
            EmailFolder folder = adapter.getItemObject(i);
            // The unread count is added only when above zero: "Inbox" with 2 unread gives "Inbox
            // 2", and with 0 unread gives just "Inbox".
            out.add(folder.getMessageCountUnread() > 0 ? folder.getDisplayName() + " " + folder.getMessageCountUnread() : folder.getDisplayName());
        }
        return out;
    }

    static RecyclerView mailboxes(MainStartActivity main) {
        return MailDriver.mailboxes(main);
    }

    static String shownMailbox(MainStartActivity main) {
        return ((TextView) main.findViewById(R.id.mail_menu_current_user_picked_mailbox_email)).getText().toString();
    }

    @Test
    public void opensOnAllMailboxesWithTheirFoldersAndCounts() {
        // Two subjects are delivered to the inbox before sign-in, which is why "Inbox 2" and
        // "Unread 2" are awaited below.
        MainStartActivity main = MailDriver.signInWithMail(server, "drawer@mail.example", "One", "Two");
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        MailDriver.waitDrawn(main, "the drawer to be open", () -> drawer.isDrawerOpen(GravityCompat.START));
        // Before any mailbox is tapped, the selection is the all-mailboxes id "_ALL_", not one
        // mailbox's id.
        assertEquals("_ALL_", main.getMailsMenuFragment().getSelectedMailboxIdccaa());
        assertEquals("drawer@mail.example", shownMailbox(main));
        // Folders load after the drawer opens, so the counts are awaited before containsAll is
        // asserted.
        AppDriver.waitUntil("the folders", () -> folders(main).contains("Inbox 2"));
        assertTrue(folders(main).toString(), folders(main).containsAll(Arrays.asList("Unread 2", "Sent", "Trash", "Archive")));
        assertFalse(folders(main).contains("Outbox"));
        // The list behind the drawer is titled with the inbox it shows.
        assertEquals("Inbox", ((TextView) MailDriver.list(main).getView().findViewById(R.id.title_text)).getText().toString());

        // back closes the drawer, and opens it again
        main.onBackPressed();
        // Each back press toggles the drawer here instead of leaving the activity: the first
        // closes it and the second opens it again.
        MailDriver.waitDrawn(main, "the drawer to close", () -> !drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        MailDriver.waitDrawn(main, "the drawer to open", () -> drawer.isDrawerOpen(GravityCompat.START));
    }

    /**
     * Drags the n-th mailbox of the strip sideways by the given number of places, after a long
     * press, once the strip has been still for a while: its unread counts are redrawn now and then
     * (about a second after a list opens), which drops a drag under way. A person would then drag
     * again, and so does this.
     */
    static void dragMailbox(MainStartActivity main, int position, int places) {
        RecyclerView strip = mailboxes(main);
        // The supplier is built once, before the retries, and its observer stays registered, so
        // every attempt again waits for 1.5 s without an adapter change.
        BooleanSupplier still = stillFor(strip, 1500);
        for (int attempt = 0; attempt < 3; attempt++) {
            AppDriver.waitUntil("the strip to be still", still);
            // getChildAt counts laid-out children, so `position` is a place on screen: 0 is all
            // mailboxes, then the mailboxes in strip order.
            View item = strip.getChildAt(position);
            float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
            long start = SystemClock.uptimeMillis();
            // The down event at the item's centre, followed by the long press, starts the drag
            // that the move events then carry along.
            strip.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
            item.performLongClick();
            for (int step = 1; step <= 10; step++) {
                // The finger moves one and a half item widths per place, in ten even steps: with
                // places -1 and a 100 px item, x falls by 15 px per step and ends 150 px to the
                // left.
                float moved = x + places * item.getWidth() * 1.5f * step / 10f;
                strip.dispatchTouchEvent(MotionEvent.obtain(start, start + 20 * step, MotionEvent.ACTION_MOVE, moved, y, 0));
                // Waiting for layout after each move lets the strip apply the reorder before the
                // next event arrives.
                AppDriver.waitUntil("a frame", () -> !strip.isLayoutRequested());
            }
            // This is read before the up event: if a redraw dropped the drag, the dragged view is
            // no longer a child of the strip and the drag is tried again.
            boolean held = strip.indexOfChild(item) >= 0;
            strip.dispatchTouchEvent(MotionEvent.obtain(start, start + 300, MotionEvent.ACTION_UP, x + places * item.getWidth() * 1.5f, y, 0));
            // The condition is always true, so this only lets one drawn pass run after the drop.
            MailDriver.waitDrawn(main, "the drop", () -> true);
            if (held) {
                return;
            }
        }
        // Reached only when all three attempts lost the dragged view.
        throw new AssertionError("the drag was dropped three times");
    }

    @Test
    public void switchesBetweenOneMailboxAndAllAndReordersThem() {
        String first = "first@mail.example", second = "second@mail.example";
        // addUser returns the customer id, which addMailbox needs in order to attach the second
        // mailbox to the same account.
        String customer = server.addUser("Alice", "Martin", first, "secret");
        server.addMailbox(customer, second, "other");
        // The second mailbox gets its mail before sign-in, and the first gets "To the first"
        // through signInWithMail, so the combined list holds two.
        server.deliver(MailDriver.SENDER, second, "To the second", "<p>2</p>");
        MainStartActivity main = MailDriver.signInWithMail(server, first, "To the first");
        AppDriver.waitUntil("both inboxes in the list", () -> MailDriver.subjects(main).size() == 2);
        // While all mailboxes are shown, the label joins every address with ", ".
        assertEquals(first + ", " + second, shownMailbox(main));

        // Place 2 is the second mailbox, because place 0 is all mailboxes and place 1 is the
        // first.
        MailDriver.tapMailbox(main, 2);
        MailDriver.waitDrawn(main, "the second mailbox's e-mails", () -> MailDriver.subjects(main).equals(Arrays.asList("To the second")));
        MailDriver.settle(main);
        assertEquals(second, shownMailbox(main));
        // The selected id is the server's id for that mailbox, not its address.
        assertEquals(server.idccaaOf(second), main.getMailsMenuFragment().getSelectedMailboxIdccaa());
        AppDriver.waitUntil("its folders", () -> folders(main).contains("Inbox 1"));

        MailDriver.tapMailbox(main, 0);
        MailDriver.waitDrawn(main, "all e-mails again", () -> MailDriver.subjects(main).size() == 2);
        MailDriver.settle(main);

        // the second mailbox dragged before the first: tapping the second place opens it
        dragMailbox(main, 2, -1);
        MailDriver.tapMailbox(main, 1);
        MailDriver.waitDrawn(main, "the second mailbox from its new place", () -> second.equals(shownMailbox(main)));
    }

    /**
     * The mailbox chosen while the list of all mailboxes is in place but not yet slid in is the one
     * shown: its e-mails once each, not those of both mailboxes, and their unread count.
     */
    @Test
    public void showsTheMailboxChosenWhileTheListOfAllSlidesIn() {
        String first = "quick@mail.example", second = "quick.other@mail.example";
        String customer = server.addUser("Alice", "Martin", first, "secret");
        server.addMailbox(customer, second, "other");
        for (String subject : new String[]{"One", "Two", "Three"}) {
            // The ";"-joined address delivers each subject to both mailboxes, so the list of all
            // would hold six rows and each single mailbox three.
            server.deliver(MailDriver.SENDER, first + ";" + second, subject, "<p>" + subject + "</p>");
        }
        MainStartActivity main = MailDriver.signInWithMail(server, first);
        MailDriver.tapMailbox(main, 1);
        MailDriver.waitDrawn(main, "the first mailbox's list", () -> MailDriver.list(main) != null
                && server.idccaaOf(first).equals(MailDriver.list(main).getCurrentMailboxIdccaa()));
        MailDriver.settle(main);
        // The strip must be still before the taps below, or an unread-count redraw could swallow
        // them.
        AppDriver.waitUntil("the strip to be still", stillFor(mailboxes(main), 1500));

        MailDriver.tapMailbox(main, 0);
        AppDriver.waitUntil("the list of all mailboxes in place", () -> MailDriver.list(main) != null
                && "_ALL_".equals(MailDriver.list(main).getCurrentMailboxIdccaa()));
        // The first mailbox is tapped as soon as the list of all is in place, before it has slid
        // in; the test asserts that this later choice wins.
        MailDriver.tapMailbox(main, 1);
        MailDriver.settle(main);
        TextView unread = (TextView) MailDriver.list(main).getView().findViewById(R.id.notif_count);
        // The count starts at "0" and is refreshed later, so it is awaited before being read.
        AppDriver.waitUntil("the unread count", () -> !"0".contentEquals(unread.getText()));
        List<String> shown = new ArrayList<>(MailDriver.subjects(main));
        // Only which subjects are shown is asserted, not their order, so they are sorted first:
        // three entries, not six, prove that each shows once.
        Collections.sort(shown);
        assertEquals(Arrays.asList("One", "Three", "Two"), shown);
        assertEquals("3", unread.getText().toString());
    }

    @Test
    public void createsAFolderInTheChosenMailboxAndRefusesAnExistingName() {
        String me = "folders@mail.example";
        MainStartActivity main = MailDriver.signInWithMail(server, me, "One");
        // A folder is created in the mailbox that is open, so one mailbox is chosen first instead
        // of all.
        MailDriver.tapMailbox(main, 1);
        MailDriver.waitDrawn(main, "the mailbox to open", () -> server.idccaaOf(me).equals(MailDriver.list(main).getCurrentMailboxIdccaa()));
        MailDriver.settle(main);

        main.findViewById(R.id.mail_menu_add_folder_button).performClick();
        Dialog create = MailDriver.dialog();
        ((EditText) create.findViewById(R.id.folder_edit_text)).setText("Projects");
        create.findViewById(R.id.create_btn).performClick();
        AppDriver.waitUntil("the dialog to close", () -> !create.isShowing());
        // The new folder is checked on the server's side for that mailbox's id.
        assertTrue(server.folders(server.idccaaOf(me)).contains("Projects"));

        // the drawer, opened again from the list, lists it
        MailDriver.list(main).getView().findViewById(R.id.navigation_button).performClick();
        MailDriver.waitDrawn(main, "the new folder in the drawer", () -> folders(main).contains("Projects"));

        main.findViewById(R.id.mail_menu_add_folder_button).performClick();
        Dialog again = MailDriver.dialog();
        ((EditText) again.findViewById(R.id.folder_edit_text)).setText("Projects");
        again.findViewById(R.id.create_btn).performClick();
        // A refused name produces no event to wait for, so 1.5 s of wall-clock time is let pass; a
        // dialog still showing afterwards means the name was refused.
        long end = System.currentTimeMillis() + 1500;
        AppDriver.waitUntil("the server's answer", () -> System.currentTimeMillis() > end);
        assertTrue(again.isShowing());
        ((EditText) again.findViewById(R.id.folder_edit_text)).setText("Travel");
        again.findViewById(R.id.create_btn).performClick();
        AppDriver.waitUntil("another name to be taken", () -> !again.isShowing());
        // The server's default folders come first, then only the two accepted names; a second
        // "Projects" would show up here.
        assertEquals(Arrays.asList("INBOX", "Sent", "[CCC]/Drafts", "Trash", "[CCC]/Spams", "Archive", "Projects", "Travel"),
                server.folders(server.idccaaOf(me)));
    }

    /** True once the strip has not changed for the given time and is laid out. */
    static BooleanSupplier stillFor(RecyclerView strip, long millis) {
        // A one-element array lets the anonymous observer update the time; it starts at creation,
        // so the supplier is false for the first `millis` even if nothing changes.
        long[] changed = {System.currentTimeMillis()};
        strip.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only onChanged is overridden, so only whole-set change notifications restart the
                // clock; item-range notifications leave it alone, and updates not yet applied are
                // caught by hasPendingAdapterUpdates below.
                changed[0] = System.currentTimeMillis();
            }
        });
        // With millis 1500 and a change at t = 1000 ms, this turns true only after t = 2500 ms,
        // and then only once layout is done and no adapter updates are pending.
        return () -> System.currentTimeMillis() - changed[0] > millis && !strip.isLayoutRequested() && !strip.hasPendingAdapterUpdates();
    }

    /** Declines the relogin dialog, which shows the mailbox shown before anew. */
    private static void decline(MainStartActivity main, Dialog relogin) {
        // The list fragment shown before is kept so that a new instance proves the list was
        // rebuilt.
        EmailListFragment before = MailDriver.list(main);
        relogin.findViewById(R.id.yes_no_dialog_no_button).performClick();
        MailDriver.waitDrawn(main, "the list shown anew", () -> MailDriver.list(main) != before);
        MailDriver.settle(main);
    }

    @Test
    public void asksToSignInAgainToAMailboxThatNeedsItThenOpensIt() {
        String first = "relogin@mail.example", second = "other@aol.example";
        String customer = server.addUser("Alice", "Martin", first, "secret");
        server.addMailbox(customer, second, "other");
        // The second mailbox is flagged on the server as needing a new sign-in before the app
        // first loads the account.
        server.setNeedRelogin(server.idccaaOf(second), true);
        MainStartActivity main = MailDriver.signInWithMail(server, first, "Hello");

        // declined: the list stays on all mailboxes
        MailDriver.tapMailbox(main, 2);
        Dialog ask = MailDriver.dialog();
        // Tapping that mailbox shows a dialog with the security-update text instead of opening it.
        assertTrue(MailDriver.hasText(ask.getWindow().getDecorView(), main.getString(R.string.update_aol_security_process)));
        decline(main, ask);
        // After declining, the selection stays on all mailboxes.
        assertEquals("_ALL_", main.getMailsMenuFragment().getSelectedMailboxIdccaa());

        // accepted: the mailbox's sign-in form, then the mailbox opens
        server.deliver(MailDriver.SENDER, second, "While away", "<p>!</p>");
        MailDriver.tapMailbox(main, 2);
        MailDriver.dialog().findViewById(R.id.yes_no_dialog_yes_button).performClick();
        Intent form = AppDriver.waitForStartedActivity(AddOtherMailboxAccountActivity.class);
        // Robolectric records the started intent but runs no activity, so the sign-in form is
        // built from that intent by hand.
        AddOtherMailboxAccountActivity signIn = Robolectric.buildActivity(AddOtherMailboxAccountActivity.class, form).setup().get();
        ((EditText) signIn.findViewById(R.id.edit_text_email)).setText(second);
        ((EditText) signIn.findViewById(R.id.edit_text_pw)).setText("other");
        signIn.findViewById(R.id.add_acc_btn).performClick();
        AppDriver.waitUntil("the mailbox to be signed in to", signIn::isFinishing);
        // The form's result code and intent are passed back to the main activity as if the
        // platform had returned them.
        Shadows.shadowOf(main).receiveResult(form, Shadows.shadowOf(signIn).getResultCode(), Shadows.shadowOf(signIn).getResultIntent());
        AppDriver.waitUntil("its mail to be fetched", () -> MailDriver.subjects(main).contains("While away"));

        // the strip learns of it with the account, fetched again
        UserService users = RoboGuice.getInjector(main).getInstance(UserService.class);
        // The second entry of the account's providers must lose its relogin flag before the strip
        // can treat the mailbox as usable.
        AppDriver.waitUntil("the account fetched again", () -> !users.getEmailProviders().get(1).getNeedRelogin());
        AppDriver.waitUntil("the strip to show it", stillFor(mailboxes(main), 1500));
        MailDriver.tapMailbox(main, 2);
        MailDriver.waitDrawn(main, "the mailbox to open", () -> second.equals(shownMailbox(main))
                && MailDriver.subjects(main).equals(Arrays.asList("While away")));
    }
}
