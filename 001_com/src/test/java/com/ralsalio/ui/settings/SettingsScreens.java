package com.ralsalio.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.AppDriver;
import com.ralsalio.email.ui.MailDriver;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.ralsalio.AppDriver.waitForStartedActivity;
import static com.ralsalio.AppDriver.waitUntil;

/** Reaches the settings screens as a person does: the drawer's settings button, then taps. */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /** Taps the settings button of the menu that the main screen opens on, once it has slid open, with a finger. */
    static SettingsActivity open(MainStartActivity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        MailDriver.waitDrawn(main, "the menu open", () -> drawer.isDrawerOpen(GravityCompat.START));
        AppDriver.tapOn(main.findViewById(R.id.settings_button));
        Intent intent = waitForStartedActivity(SettingsActivity.class);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Taps a view and waits for the screen it opens (a second later: the settings list ignores quicker taps). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tap(SettingsActivity settings, View view, Class<T> screen) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        Fragment[] shown = new Fragment[1];
        waitUntil(screen.getSimpleName(), () -> {
            shown[0] = settings.getSupportFragmentManager().findFragmentByTag(screen.getCanonicalName());
            return shown[0] != null && shown[0].getView() != null;
        });
        return (T) shown[0];
    }

    /** The row of the root settings list that shows this text. */
    static View row(SettingsActivity settings, int text) {
        ViewGroup list = (ViewGroup) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getView().findViewById(R.id.settings_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.list_layout_text);
            if (label.getText().toString().equals(settings.getString(text))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + settings.getString(text));
    }

    /** Taps the item of a list that shows this text. */
    static void tapItem(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The toolbar's back button of a settings screen. */
    static void back(Fragment screen) {
        screen.getView().findViewById(R.id.navigation_button).performClick();
        waitUntil("leaving " + screen.getClass().getSimpleName(), () -> !screen.isResumed());
    }

    static SettingsMyAccountFragment myAccount(MainStartActivity main) {
        SettingsActivity settings = open(main);
        return tap(settings, settings.findViewById(R.id.settings_my_account_button), SettingsMyAccountFragment.class);
    }

    /** Taps OK in the dialog on screen with a finger. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.tapOn(dialog.findViewById(R.id.ok_dialog_ok_button));
    }
}
