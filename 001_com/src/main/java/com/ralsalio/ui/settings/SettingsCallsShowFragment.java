/*
 * Binds one switch to a boolean in the default shared preferences. onViewCreated first loads the
 * stored value into the switch, then attaches a listener that writes each change back. Because the
 * value is loaded before the listener exists, the initial setChecked does not cause a write.
 */
package com.ralsalio.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Caller ID screen opened from SettingsCallsFragment: one switch, "show my number", kept in the
 * default shared preferences.
 */
public class SettingsCallsShowFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsCallsShowFragment.class.getSimpleName();

    /**
     * Key of the stored flag. It defaults to true when never written, so the switch starts checked
     * until the user turns it off.
     */
    private static final String PREF_SHOW_MY_NUMBER = "settings_calls_show_my_number";

    @InjectView(R.id.afficher_switch)
    private SwitchAdapter afficherSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_parametres_reglages_appels_afficher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The injected afficherSwitch is only set after this super call, and the lines below need
        // it.
        super.onViewCreated(view, savedInstanceState);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        afficherSwitch.setChecked(preferences.getBoolean(PREF_SHOW_MY_NUMBER, true));
        // apply() saves in the background, so a toggle does not block the UI thread. The lambda
        // reuses the preferences instance read above.
        afficherSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                preferences.edit().putBoolean(PREF_SHOW_MY_NUMBER, isChecked).apply());
    }

    @Override
    public int getTitleResource() {
        return R.string.reglages_de_appels;
    }
}
