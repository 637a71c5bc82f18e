package com.ralsalio.ui.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.ui.EmailListFragment;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.email.ui.adapter.EmailFolderListAdapter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity;
import com.tordetra.cc.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the composer on the main screen as a person would. */
public final class ComposeDriver {

    private ComposeDriver() {
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets time pass on the main looper (timers, delayed posts, animations). */
    public static void passTime(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets time pass frame by frame, calling computeScroll on the views of the window as each
     * frame's drawing would (the host draws nothing, so settling drawers and scrollers would stop).
     */
    public static void passFrames(Activity activity, long millis) {
        for (long t = 0; t < millis; t += 16) {
            computeScroll(activity.getWindow().getDecorView());
            AppDriver.runMainLooper();
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Opens the drawer, taps its "new e-mail" button and the menu row with that text ("New Email", "New CCC Email" or a contact). */
    public static ComposeEmailFragment openFromNewEmailMenu(MainStartActivity main, String row) {
        main.openMenu();
        View button = main.findViewById(R.id.mail_menu_create_email_button);
        AppDriver.waitUntil("the new e-mail button", button::hasOnClickListeners);
        button.performClick();
        View[] item = new View[1];
        AppDriver.waitUntil("the menu row " + row, () -> {
            for (int i = 0; i < main.menuLayoutLL.getChildCount(); i++) {
                View r = main.menuLayoutLL.getChildAt(i);
                if (row.contentEquals(((TextView) r.findViewById(R.id.menu_item_text)).getText())) {
                    item[0] = r;
                }
            }
            return item[0] != null;
        });
        return newComposer(main, item[0]::performClick);
    }

    /** Does what opens a composer, and returns the composer it opened. */
    public static ComposeEmailFragment newComposer(MainStartActivity main, Runnable action) {
        List<ComposeEmailFragment> before = composers(main);
        action.run();
        AppDriver.waitUntil("the composer", () -> !before.containsAll(composers(main)));
        List<ComposeEmailFragment> now = composers(main);
        now.removeAll(before);
        return now.get(0);
    }

    private static List<ComposeEmailFragment> composers(MainStartActivity main) {
        List<ComposeEmailFragment> list = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ComposeEmailFragment && f.getView() != null) list.add((ComposeEmailFragment) f);
        }
        return list;
    }

    public static TextView field(ComposeEmailFragment composer, int id) {
        return (TextView) composer.getView().findViewById(id);
    }

    /** Types addresses (each ended by a space), a subject, and text before what the body holds (the signature). */
    public static void write(ComposeEmailFragment composer, String to, String subject, String text) {
        field(composer, R.id.compose_email_to_edit_text).setText(to);
        field(composer, R.id.compose_email_subject_edit_text).setText(subject);
        TextView body = field(composer, R.id.message_body_edit_text);
        body.setText(text + body.getText());
        AppDriver.runMainLooper();
    }

    /** Taps send with a finger; the first time, goes through the send-cancel tutorial the app shows and closes it. */
    public static void send(MainStartActivity main, ComposeEmailFragment composer) {
        AppDriver.tapOn(composer.getView().findViewById(R.id.send_button));
        Intent tutorial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (tutorial != null && tutorial.getComponent() != null
                && tutorial.getComponent().getClassName().equals(CancelTutorialCaruselActivity.class.getName())) {
            Shadows.shadowOf(main).receiveResult(AppDriver.waitForStartedActivity(CancelTutorialCaruselActivity.class),
                    Activity.RESULT_CANCELED, null);
            AppDriver.runMainLooper();
        }
    }

    /** Opens the drawer and taps a folder of the shown mailbox. */
    public static void openFolder(MainStartActivity main, String folder) {
        main.openMenu();
        AppDriver.waitUntil("the folder " + folder, () -> folderRow(main, folder) != null);
        folderRow(main, folder).performClick();
        AppDriver.runMainLooper();
    }

    private static View folderRow(MainStartActivity main, String folder) {
        EmailFolderListAdapter folders = main.getMailsMenuFragment().getEmailFolderListAdapter();
        ListView list = (ListView) main.findViewById(R.id.mail_menu_email_folder_list_view);
        for (int i = 0; i < folders.getCount(); i++) {
            if (folder.equals(folders.getItemObject(i).getDisplayName())) {
                return folders.getView(i, null, list);
            }
        }
        return null;
    }

    /** Taps the row of the shown e-mail list whose subject is given. */
    public static void openMail(MainStartActivity main, String subject) {
        int[] position = {-1};
        ListView[] list = new ListView[1];
        AppDriver.waitUntil("the mail " + subject + " in the list", () -> {
            EmailListFragment shown = main.getSwipeFragment() == null ? null : main.getSwipeFragment().getEmailListFragment();
            if (shown == null || shown.getView() == null) return false;
            list[0] = (ListView) shown.getView().findViewById(R.id.email_list_view);
            AbstractEmailListAdapter mails = shown.getEmailListAdapter();
            for (int i = 0; i < mails.getCount(); i++) {
                Email mail = mails.getItemObject(i);
                if (mail != null && subject.equals(mail.getSubject())) position[0] = i;
            }
            return position[0] >= 0;
        });
        int at = position[0] + list[0].getHeaderViewsCount();
        list[0].performItemClick(list[0].getAdapter().getView(at, null, list[0]), at, list[0].getAdapter().getItemId(at));
        AppDriver.runMainLooper();
    }

    /** Drags the minimized draft onto the "save" icon near the bottom of the screen. */
    public static void dragMinimizedDraftToSave(MainStartActivity main, ComposeEmailFragment composer) {
        View draft = (View) composer.getView().getParent().getParent();
        View handle = draft.findViewById(draft.getId() - 110000);
        int w = main.getResources().getDisplayMetrics().widthPixels, h = main.getResources().getDisplayMetrics().heightPixels;
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        for (int i = 0; i < 8; i++) {
            handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 2, h - h / 4, 0));
        }
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w / 2, h - h / 4, 0));
        AppDriver.runMainLooper();
    }

    /** Waits for the next intent the app starts with that action (a chooser, the camera...), skipping others. */
    public static Intent waitForStartedIntent(String action) {
        Intent[] found = new Intent[1];
        AppDriver.waitUntil("an intent " + action, () -> {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a button of the dialog shown last, and returns the dialog's text. */
    public static String answerDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.runMainLooper();
        TextView text = (TextView) dialog.findViewById(R.id.yes_no_dialog_text);
        String said = text == null ? null : text.getText().toString();
        dialog.findViewById(buttonId).performClick();
        AppDriver.runMainLooper();
        return said;
    }

    /** Taps the row with that text in the list dialog shown last. */
    public static void chooseInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.dialog_reply_list_view);
        AppDriver.waitUntil("the dialog's list", () -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, TextView.class) != null && rowText(row).contains(text)) {
                row.performClick();
                AppDriver.runMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String rowText(View row) {
        StringBuilder s = new StringBuilder();
        collect(row, s);
        return s.toString();
    }

    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), s);
        }
    }
}
