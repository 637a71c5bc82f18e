/*
 * Helpers that drive the chat screens through real clicks, then poll with waitUntil until the app
 * shows the result, so a caller continues only once that state is reached. openChatsMenu has to
 * run before showChats, since the chats button lives in the menu it opens. pickContacts expects
 * the caller to have started ContactsAddActivity already. It builds that picker from the recorded
 * intent, clicks the rows, and passes the picker's result back to the caller by hand, as
 * Robolectric does not deliver results itself.
 */
package com.ralsalio.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.chat.ChatService;
import com.ralsalio.ui.menu.ChatsMenuFragment;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.menu.MenuDrawerContent;
import com.tordetra.cc.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import roboguice.RoboGuice;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;
import static com.ralsalio.ui.menu.ContactsDriver.findText;

/** Drives the chat part of the app as a person would. */
public final class ChatsDriver {

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ChatsDriver() {
    }

    /** Opens the chats menu with the drawer's chats button, and waits for the server's chats to reach the app. */
    public static void openChatsMenu(MainStartActivity main, boolean serverHasChats) {
        // The drawer fragment is looked up before the click so the wait below can ask it which
        // fragment it opened.
        MenuDrawerContent drawer = (MenuDrawerContent) main.getSupportFragmentManager().findFragmentById(R.id.menu_drawer_content);
        main.findViewById(R.id.chats_button).performClick();
        // Checking the type alone is not enough; the fragment's view is null until it is created,
        // and later steps click inside it.
        waitUntil("the chats menu", () -> drawer.getFragmentOpened() instanceof ChatsMenuFragment
                && drawer.getFragmentOpened().getView() != null);
        ChatService chats = RoboGuice.getInjector(main).getInstance(ChatService.class);
        // serverHasChats has to match what the server holds for the signed-in user, or the
        // condition never holds.
        waitUntil("the server's chats", () -> chats.hasChats() == serverHasChats);
    }

    /** Presses "Chats" in the chats menu and returns the fragment it shows on the right. */
    public static Fragment showChats(MainStartActivity main) {
        main.findViewById(R.id.chat_btn).performClick();
        // A one-element array lets the lambda hand back the fragment it found; on each pass the
        // last resumed match in the manager's list wins, and the list fragment and the first-time
        // fragment both count.
        Fragment[] shown = new Fragment[1];
        waitUntil("the chats on the right", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if ((f instanceof ChatListFragment || f instanceof ChatsFirstTimeFragment) && f.isResumed()) shown[0] = f;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Picks these contacts in the contact picker the activity started, and hands the result back. */
    public static void pickContacts(Activity caller, String... emails) {
        // The picker is built from the intent the caller started, so it receives the same extras
        // as on a device.
        Intent request = waitForStartedActivity(ContactsAddActivity.class);
        ContactsAddActivity picker = Robolectric.buildActivity(ContactsAddActivity.class, request).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.contact_list_add_to_chat_list);
        for (String email : emails) {
            // Contacts arrive asynchronously, so each email waits for its row. Each row is built
            // again after the wait, and the click goes to its contact_layout, where the selection
            // listener sits.
            waitUntil("the contact " + email, () -> row(list, email) != null);
            row(list, email).findViewById(R.id.contact_layout).performClick();
        }
        // The add button sets the picker's result code and intent.
        picker.findViewById(R.id.add_button).performClick();
        ShadowActivity shadow = Shadows.shadowOf(picker);
        // receiveResult hands back the original request together with the picker's result, so the
        // caller's onActivityResult runs.
        Shadows.shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Returns the first row whose text matches the email; the row is built by the adapter and not
     * attached to the list. A null adapter or no match gives null.
     */
    private static View row(ListView list, String email) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView found = findText(row, email);
            if (found != null) return row;
        }
        return null;
    }
}
