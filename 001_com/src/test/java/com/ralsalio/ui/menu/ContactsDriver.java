package com.ralsalio.ui.menu;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.email.ui.MailDriver;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ralsalio.AppDriver.waitUntil;

/** Drives the contacts part of the main screen as a person would. */
public final class ContactsDriver {

    private ContactsDriver() {
    }

    public static MenuDrawerContent drawer(MainStartActivity main) {
        return (MenuDrawerContent) main.getSupportFragmentManager().findFragmentById(R.id.menu_drawer_content);
    }

    /** Opens the floating menu's chooser and picks the contacts button. */
    public static void openContactsMenu(MainStartActivity main) {
        main.findViewById(R.id.first_button).performClick();
        main.findViewById(R.id.third_button).performClick();
        waitUntil("the contacts menu", () -> drawer(main).getFragmentOpened() instanceof ContactsMenuFragment
                && drawer(main).getFragmentOpened().getView() != null);
    }

    /** The names the contact list shows, top to bottom. */
    public static List<String> listedNames(MainStartActivity main) {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) main.findViewById(R.id.contact_listview);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.contacts_add_item_title)).getText().toString());
        }
        return names;
    }

    /**
     * Taps the row of the contact with this name as a finger does, the menu closed first: while it
     * is open the list shows only as a strip at its right.
     */
    public static void tapContact(MainStartActivity main, String name) {
        MailDriver.showList(main);
        ListView list = (ListView) main.findViewById(R.id.contact_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.contacts_add_item_title);
            if (title != null && name.contentEquals(title.getText())) {
                AppDriver.tapOn(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row of " + name + " on the contact list's screen (listed: " + listedNames(main) + ")");
    }

    /** The profile on screen, once its view is there. */
    public static FullProfileFragment waitForFullProfile(MainStartActivity main) {
        waitUntil("the full profile", () -> main.getSupportFragmentManager()
                .findFragmentById(R.id.email_swipe_content_frame_right_fragment) instanceof FullProfileFragment
                && main.findViewById(R.id.contact_name) != null);
        return (FullProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.email_swipe_content_frame_right_fragment);
    }

    /** The first view under root whose text starts with this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the list shows these names and has slid in (the menu ignores taps until then). */
    public static void waitForNames(MainStartActivity main, String... names) {
        List<String> expected = Arrays.asList(names);
        View frame = main.findViewById(R.id.content_frame);
        waitUntil("the contact list " + expected + " (shown: " + listedNames(main) + ")", () -> listedNames(main).equals(expected)
                && frame.getVisibility() == View.VISIBLE && frame.getAnimation() == null);
    }
}
