package com.ralsalio.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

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

    static SettingsActivity open(MainStartActivity main) {
        main.findViewById(R.id.settings_button).performClick();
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

    /** The row of a settings list that shows this text. */
    static View row(View list, int text) {
        for (View v : list.getRootView().getTouchables()) {
            View label = v.findViewById(R.id.list_layout_text);
            if (label != null && ((android.widget.TextView) label).getText().toString().equals(list.getContext().getString(text))) {
                return v;
            }
        }
        throw new AssertionError("no row " + list.getContext().getString(text));
    }

    static SettingsMyAccountFragment myAccount(MainStartActivity main) {
        SettingsActivity settings = open(main);
        return tap(settings, settings.findViewById(R.id.settings_my_account_button), SettingsMyAccountFragment.class);
    }

    /** Presses OK in the dialog on screen. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_dialog_ok_button).performClick();
    }
}
