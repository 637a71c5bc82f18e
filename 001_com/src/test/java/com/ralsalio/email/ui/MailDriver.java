package com.ralsalio.email.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.email.ui.adapter.EmailFolderListAdapter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import stubs.backend.BackendServer;

/** Drives the main screen's e-mail list and its dialogs as a person would. */
final class MailDriver {

    static final String SENDER = "bob@mail.example";

    private MailDriver() {
    }

    /** A user (made here unless the server knows it) whose inbox also gets the given subjects, oldest first, signed in on the main screen's list. */
    static MainStartActivity signInWithMail(BackendServer server, String email, String... subjects) {
        if (server.idccaaOf(email) == null) {
            server.addUser("Alice", "Martin", email, "secret");
        }
        for (String subject : subjects) {
            server.deliver(SENDER, email, subject, "<p>About " + subject + "</p>");
        }
        int count = server.mails(server.idccaaOf(email), "INBOX").size();
        MainStartActivity main = AppDriver.signInWithOtherMailbox(email, "secret");
        AppDriver.waitUntil("the inbox to list " + count + " e-mails", () -> subjects(main).size() == count);
        settle(main);
        return main;
    }

    /** Taps a folder of the drawer's list and waits for its e-mails to slide in. */
    static void openFolder(MainStartActivity main, String name) {
        EmailFolderListAdapter folders = main.getMailsMenuFragment().getEmailFolderListAdapter();
        ListView listView = (ListView) main.findViewById(R.id.mail_menu_email_folder_list_view);
        AppDriver.waitUntil("the folder " + name + " in the drawer", () -> folderPosition(folders, name) >= 0);
        folders.getView(folderPosition(folders, name), null, listView).performClick();
        AppDriver.waitUntil("the list of " + name, () -> list(main) != null && list(main).isAdded()
                && name.equals(list(main).getFragmentTitle()));
        settle(main);
    }

    static int folderPosition(EmailFolderListAdapter folders, String name) {
        for (int i = 0; folders.getCursor() != null && !folders.getCursor().isClosed() && i < folders.getCount(); i++) {
            if (name.equals(folders.getItemObject(i).getDisplayName())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the list to have slid in: until then it does not follow changes of the e-mails. */
    static void settle(MainStartActivity main) {
        AppDriver.waitUntil("the list to slide in", () -> adapter(main) != null && !adapter(main).pauseDrawing
                && main.getRightTiltedFragmentOverlay().isEnabled());
    }

    static EmailListFragment list(MainStartActivity main) {
        return main.getSwipeFragment() == null ? null : main.getSwipeFragment().getEmailListFragment();
    }

    static AbstractEmailListAdapter adapter(MainStartActivity main) {
        EmailListFragment list = list(main);
        return list == null || !list.isAdded() ? null : list.getEmailListAdapter();
    }

    /** The subjects the list shows, top first. */
    static List<String> subjects(MainStartActivity main) {
        List<String> out = new ArrayList<>();
        AbstractEmailListAdapter adapter = adapter(main);
        if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
            for (int i = 0; i < adapter.getCount(); i++) {
                out.add(adapter.getItemObject(i).getSubject());
            }
        }
        return out;
    }

    static Email email(MainStartActivity main, String subject) {
        AbstractEmailListAdapter adapter = adapter(main);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (subject.equals(adapter.getItemObject(i).getSubject())) {
                return adapter.getItemObject(i);
            }
        }
        throw new AssertionError("no row " + subject + " in " + subjects(main));
    }

    /** The row of the list showing this subject, as the list draws it. */
    static View row(MainStartActivity main, String subject) {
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
    static void select(MainStartActivity main, String... subjects) {
        for (String subject : subjects) {
            row(main, subject).findViewById(R.id.check_box_text_view).performClick();
        }
        AppDriver.runMainLooper();
    }

    /** Taps a button of the bottom panel shown for the selected rows. */
    static void panel(MainStartActivity main, int buttonId) {
        list(main).getView().findViewById(R.id.email_list_item_selection_layout).findViewById(buttonId).performClick();
        AppDriver.runMainLooper();
    }

    static Dialog dialog() {
        AppDriver.runMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row of a list dialog (or of the dialog's list) that shows this text. */
    static void tapItem(Dialog dialog, String text) {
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
    static List<String> items(Dialog dialog) {
        List<String> out = new ArrayList<>();
        ListView listView = firstList(dialog.getWindow().getDecorView());
        for (int i = 0; listView != null && listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            texts(listView.getAdapter().getView(i, null, listView), out);
        }
        return out;
    }

    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getId() != R.id.row_dialog_reply_icon) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static boolean hasText(View view, String text) {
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

    /** The server's copy of the e-mail with this subject in a folder (null: every folder but Trash and Spam). */
    static Map<String, Object> onServer(BackendServer server, String email, String folder, String subject) {
        for (Map<String, Object> mail : server.mails(server.idccaaOf(email), folder)) {
            if (Objects.equals(subject, mail.get("SUBJECT"))) {
                return mail;
            }
        }
        return null;
    }
}
