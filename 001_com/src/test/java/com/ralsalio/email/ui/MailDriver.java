package com.ralsalio.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.email.ui.adapter.EmailFolderListAdapter;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import roboguice.RoboGuice;
import stubs.backend.BackendServer;

/** Drives the main screen's e-mail list and its dialogs as a person would. */
public final class MailDriver {

    public static final String SENDER = "bob@mail.example";

    private MailDriver() {
    }

    /** A user (made here unless the server knows it) whose inbox also gets the given subjects, oldest first, signed in on the main screen's list. */
    public static MainStartActivity signInWithMail(BackendServer server, String email, String... subjects) {
        if (server.idccaaOf(email) == null) {
            server.addUser("Alice", "Martin", email, "secret");
        }
        for (String subject : subjects) {
            server.deliver(SENDER, email, subject, "<p>About " + subject + "</p>");
        }
        List<String> inbox = new ArrayList<>();
        for (Map<String, Object> mail : server.mails(server.idccaaOf(email), "INBOX")) {
            if (inbox.size() < 50) { // the first page
                inbox.add((String) mail.get("SUBJECT"));
            }
        }
        MainStartActivity main = AppDriver.signInWithOtherMailbox(email, "secret");
        AppDriver.waitUntil("the inbox to list " + inbox, () -> subjects(main).containsAll(inbox));
        settle(main);
        // the first sync fetches every folder
        waitForSyncToEnd(server);
        return main;
    }

    /** Waits until the app has sent nothing for 1.5 s: an answer it gets late would undo what is done meanwhile. */
    public static void waitForSyncToEnd(BackendServer server) {
        AppDriver.waitUntil("the sync to end", () -> System.currentTimeMillis() - server.lastRequestAt() > 1500);
    }

    public static RecyclerView mailboxes(MainStartActivity main) {
        return (RecyclerView) main.findViewById(R.id.mail_menu_mailbox_list);
    }

    /** Taps the n-th mailbox of the strip ("all mailboxes" is the first). */
    public static void tapMailbox(MainStartActivity main, int position) {
        RecyclerView strip = mailboxes(main);
        AppDriver.waitUntil("mailbox " + position + " in the strip, laid out", () -> strip.getChildCount() > position
                && !strip.isLayoutRequested() && !strip.hasPendingAdapterUpdates());
        strip.getChildAt(position).performClick();
        AppDriver.runMainLooper();
    }

    /** Taps a folder of the drawer's list and waits for its e-mails to slide in. */
    public static void openFolder(MainStartActivity main, String name) {
        EmailFolderListAdapter folders = main.getMailsMenuFragment().getEmailFolderListAdapter();
        ListView listView = (ListView) main.findViewById(R.id.mail_menu_email_folder_list_view);
        AppDriver.waitUntil("the folder " + name + " in the drawer", () -> folderPosition(folders, name) >= 0);
        folders.getView(folderPosition(folders, name), null, listView).performClick();
        AppDriver.waitUntil("the list of " + name, () -> list(main) != null && list(main).isAdded()
                && name.equals(list(main).getFragmentTitle()));
        settle(main);
    }

    public static int folderPosition(EmailFolderListAdapter folders, String name) {
        for (int i = 0; folders.getCursor() != null && !folders.getCursor().isClosed() && i < folders.getCount(); i++) {
            if (name.equals(folders.getItemObject(i).getDisplayName())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the list to have slid in: until then it does not follow changes of the e-mails. */
    public static void settle(MainStartActivity main) {
        AppDriver.waitUntil("the list to slide in", () -> adapter(main) != null && !adapter(main).pauseDrawing
                && main.getRightTiltedFragmentOverlay().isEnabled());
    }

    /**
     * Waits as AppDriver.waitUntil does, letting the drawers slide at each frame: a device moves
     * them while it draws them (DrawerLayout.computeScroll), which Robolectric does not do.
     */
    public static void waitDrawn(MainStartActivity main, String what, BooleanSupplier condition) {
        AppDriver.waitUntil(what, () -> {
            for (int id : new int[]{R.id.drawer_layout, R.id.view_email_drawer_layout, R.id.compose_drawer_layout}) {
                main.findViewById(id).computeScroll();
            }
            return condition.getAsBoolean();
        });
    }

    /** The settings the user picks in the app's settings screen. */
    public static PreferenceService preferences() {
        return RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(PreferenceService.class);
    }

    public static EmailListFragment list(MainStartActivity main) {
        return main.getSwipeFragment() == null ? null : main.getSwipeFragment().getEmailListFragment();
    }

    public static AbstractEmailListAdapter adapter(MainStartActivity main) {
        EmailListFragment list = list(main);
        return list == null || !list.isAdded() ? null : list.getEmailListAdapter();
    }

    /** The subjects the list shows, top first. */
    public static List<String> subjects(MainStartActivity main) {
        return subjects(adapter(main));
    }

    /** The subjects a list of e-mails shows, top first. */
    public static List<String> subjects(AbstractEmailListAdapter adapter) {
        List<String> out = new ArrayList<>();
        if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                out.add(adapter.getItemObject(i).getSubject());
            }
        }
        return out;
    }

    public static Email email(MainStartActivity main, String subject) {
        AbstractEmailListAdapter adapter = adapter(main);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (subject.equals(adapter.getItemObject(i).getSubject())) {
                return adapter.getItemObject(i);
            }
        }
        throw new AssertionError("no row " + subject + " in " + subjects(main));
    }

    /** The row of the list showing this subject, as the list draws it. */
    public static View row(MainStartActivity main, String subject) {
        AppDriver.waitUntil("a row " + subject, () -> subjects(main).contains(subject));
        AbstractEmailListAdapter adapter = adapter(main);
        ListView listView = (ListView) list(main).getView().findViewById(R.id.email_list_view);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (subject.equals(adapter.getItemObject(i).getSubject())) {
                return adapter.getView(i, null, listView);
            }
        }
        throw new AssertionError("no row " + subject + " in " + subjects(main));
    }

    /** Ticks the rows' check boxes, which brings up the bottom panel of actions. */
    public static void select(MainStartActivity main, String... subjects) {
        for (String subject : subjects) {
            row(main, subject).findViewById(R.id.check_box_text_view).performClick();
        }
        AppDriver.runMainLooper();
    }

    /** Taps with a finger a button of the bottom panel shown for the selected rows, the menu closed first. */
    public static void panel(MainStartActivity main, int buttonId) {
        showList(main);
        View panel = list(main).getView().findViewById(R.id.email_list_item_selection_layout);
        // the panel's slide-up shows it once a frame draws it
        AppDriver.waitUntil("the panel", () -> {
            draw(main);
            return panel.isShown();
        });
        AppDriver.tapOn(panel.findViewById(buttonId));
    }

    /** Draws the screen as a device's frame does: a view's animation starts when it is drawn, which the host does not do by itself. */
    public static void draw(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Closes the drawer's menu, if it is open, as a person does: a tap on the strip of the list beside it. */
    public static void showList(MainStartActivity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // still over five frames: a menu the list has just opened shows only once it starts to slide in
        int[] stillFrames = {0};
        waitDrawn(main, "the menu to stop sliding", () -> {
            boolean still = !drawer.isDrawerVisible(GravityCompat.START) || drawer.isDrawerOpen(GravityCompat.START);
            stillFrames[0] = still ? stillFrames[0] + 1 : 0;
            return stillFrames[0] >= 5;
        });
        if (drawer.isDrawerVisible(GravityCompat.START)) {
            AppDriver.tapOn(main.getRightTiltedFragmentOverlay());
            waitDrawn(main, "the menu to close", () -> !drawer.isDrawerVisible(GravityCompat.START));
        }
        // the next frame: the drawer layout keeps the shade it last drew, and while shaded it takes taps to close
        draw(main);
    }

    public static Dialog dialog() {
        AppDriver.runMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of a list dialog (or of the dialog's list) that shows this text. */
    public static void tapItem(Dialog dialog, String text) {
        ListView listView = firstList(dialog.getWindow().getDecorView());
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            if (hasText(item, text)) {
                if (!item.performClick()) {
                    listView.performItemClick(item, i, adapter.getItemId(i));
                }
                AppDriver.runMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + text + " in the dialog");
    }

    /** The texts of the rows of a list dialog (or of the dialog's list), top first. */
    public static List<String> items(Dialog dialog) {
        List<String> out = new ArrayList<>();
        ListView listView = firstList(dialog.getWindow().getDecorView());
        for (int i = 0; listView != null && listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            texts(listView.getAdapter().getView(i, null, listView), out);
        }
        return out;
    }

    public static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getId() != R.id.row_dialog_reply_icon) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds Alice (password "secret") and Bob (password "bob") with addresses of their own
     * (alice.TAG@mail.example, bob.TAG@mail.example), as the server lives for the whole test class.
     */
    public static String[] addPeople(BackendServer server, String tag) {
        String alice = "alice." + tag + "@mail.example", bob = "bob." + tag + "@mail.example";
        server.addUser("Alice", "Martin", alice, "secret");
        server.addUser("Bob", "Durand", bob, "bob");
        return new String[]{alice, bob};
    }

    public static void waitForSubjects(MainStartActivity main, List<String> expected) {
        AppDriver.waitUntil("the list " + expected, () -> subjects(main).equals(expected));
    }

    /** Taps with a finger the subject of the list row of the e-mail with that subject (a confidential row shows none: its sender), the menu closed first. */
    public static void tapRow(MainStartActivity main, String subject) {
        View row = shownRow(main, subject);
        TextView shownSubject = (TextView) row.findViewById(R.id.email_subject);
        AppDriver.tapOn(shownSubject.length() > 0 ? shownSubject : row.findViewById(R.id.email_contact_name));
    }

    /** The row the list shows on screen for the e-mail with that subject, once the menu is closed. */
    public static View shownRow(MainStartActivity main, String subject) {
        AppDriver.waitUntil("a row " + subject, () -> subjects(main).contains(subject));
        settle(main);
        showList(main);
        ListView list = (ListView) main.findViewById(R.id.email_list_view);
        int position = subjects(main).indexOf(subject);
        // scrolled to, as a person's finger would, while it lies below the screen
        AppDriver.waitUntil("the row " + subject + " on screen", () -> {
            boolean shown = list.getChildCount() > 0 && position >= list.getFirstVisiblePosition() && position < list.getLastVisiblePosition();
            if (!shown) {
                list.setSelection(position);
            }
            return shown;
        });
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The fragment of that class the main screen shows, or null. */
    public static <T extends Fragment> T shown(MainStartActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** What the web view was last given to show ("" before anything). */
    public static String webText(View webView) {
        if (webView == null) {
            return "";
        }
        ShadowWebView shadow = Shadows.shadowOf((WebView) webView);
        ShadowWebView.LoadDataWithBaseURL withBase = shadow.getLastLoadDataWithBaseURL();
        if (withBase != null && withBase.data != null) {
            return withBase.data;
        }
        ShadowWebView.LoadData data = shadow.getLastLoadData();
        if (data == null || data.data == null) {
            return "";
        }
        return "base64".equals(data.encoding)
                ? new String(Base64.getDecoder().decode(data.data), StandardCharsets.UTF_8) : data.data;
    }

    /** Taps a folder of the drawer (one with no e-mail list too) once the screen shown before has slid in and the menu is open, as a person would. */
    public static void tapFolder(MainStartActivity main, String name) {
        ListView folders = (ListView) main.findViewById(R.id.mail_menu_email_folder_list_view);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // tapped as soon as it shows: a later frame may bind that row to another folder
        waitDrawn(main, "the folder " + name + " in the open menu", () -> {
            View row = null;
            for (int i = 0; i < folders.getChildCount(); i++) {
                if (visibleTexts(folders.getChildAt(i)).contains(name)) {
                    row = folders.getChildAt(i);
                }
            }
            boolean ready = row != null && main.getSwipeFragment() != null && main.getRightTiltedFragmentOverlay().isEnabled()
                    && drawer.isDrawerOpen(GravityCompat.START);
            if (ready) {
                row.performClick();
            }
            return ready;
        });
    }

    /** Picks a day on the date dialog a picker button opens, and confirms it, with a finger. */
    public static void pickDate(View pickerButton, LocalDate date) {
        AppDriver.tapOn(pickerButton);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        AppDriver.tapOn(picker.findViewById(R.id.valider_button));
    }

    /** The texts a view shows, in order (visible views only). */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collectVisible(view, out);
        return out;
    }

    private static void collectVisible(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectVisible(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The server's copy of the e-mail with this subject in a folder (null: every folder but Trash and Spam). */
    public static Map<String, Object> onServer(BackendServer server, String email, String folder, String subject) {
        for (Map<String, Object> mail : server.mails(server.idccaaOf(email), folder)) {
            if (Objects.equals(subject, mail.get("SUBJECT"))) {
                return mail;
            }
        }
        return null;
    }
}
