package com.ralsalio.email;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

/** Reads and clicks the e-mail screens of the main screen, for the tests of reading, search and attachments. */
public final class MailDriver {

    private MailDriver() {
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

    public static AbstractEmailListAdapter listAdapter(MainStartActivity main) {
        return main.getSwipeFragment().getEmailListFragment().getEmailListAdapter();
    }

    /** The subjects the e-mail list shows, top first. */
    public static List<String> subjects(MainStartActivity main) {
        List<String> out = new ArrayList<>();
        if (main.getSwipeFragment() == null || main.getSwipeFragment().getEmailListFragment() == null) {
            return out;
        }
        return subjects(listAdapter(main));
    }

    /** The subjects a list of e-mails shows, top first. */
    public static List<String> subjects(AbstractEmailListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Email email = adapter.getItemObject(i);
            if (email != null) {
                out.add(email.getSubject());
            }
        }
        return out;
    }

    public static void waitForSubjects(MainStartActivity main, List<String> expected) {
        AppDriver.waitUntil("the list " + expected, () -> subjects(main).equals(expected));
    }

    /** Taps the list row of the e-mail with that subject. */
    public static void tapRow(MainStartActivity main, String subject) {
        AppDriver.waitUntil("a row " + subject, () -> subjects(main).contains(subject));
        ListView list = (ListView) main.findViewById(R.id.email_list_view);
        int position = subjects(main).indexOf(subject);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        AppDriver.runMainLooper();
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
        ShadowWebView.LoadData data = Shadows.shadowOf((WebView) webView).getLastLoadData();
        return data == null || data.data == null ? "" : data.data;
    }

    /** Taps a folder of the drawer once the screen shown before has slid in, as a person would. */
    public static void openFolder(MainStartActivity main, String name) {
        ListView folders = (ListView) main.findViewById(R.id.mail_menu_email_folder_list_view);
        View[] row = new View[1];
        AppDriver.waitUntil("the folder " + name, () -> {
            for (int i = 0; i < folders.getChildCount(); i++) {
                if (texts(folders.getChildAt(i)).contains(name)) {
                    row[0] = folders.getChildAt(i);
                }
            }
            return row[0] != null && main.getSwipeFragment() != null && main.getRightTiltedFragmentOverlay().isEnabled();
        });
        row[0].performClick();
    }

    /** Picks a day on the date dialog a picker button opens, and confirms it. */
    public static void pickDate(View pickerButton, LocalDate date) {
        pickerButton.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.findViewById(R.id.valider_button).performClick();
    }

    /** The list row of the e-mail with that subject, as the list shows it. */
    public static View row(MainStartActivity main, String subject) {
        AppDriver.waitUntil("a row " + subject, () -> subjects(main).contains(subject));
        ListView list = (ListView) main.findViewById(R.id.email_list_view);
        return list.getAdapter().getView(subjects(main).indexOf(subject), null, list);
    }

    /** The texts a view shows, in order (visible views only). */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
