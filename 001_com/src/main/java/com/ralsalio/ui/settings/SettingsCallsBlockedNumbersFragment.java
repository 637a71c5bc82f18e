/*
 * Inflates the blocked-numbers layout, then gives its list view a simple string adapter over a new
 * list, and reports the calls settings title to the host. The list view field is filled during
 * onViewCreated, so the adapter is set there and not in onCreateView.
 */
package com.ralsalio.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import java.util.ArrayList;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Blocked numbers screen opened from SettingsCallsFragment. The app has no call blocking yet, so
 * nothing adds numbers and the list starts empty.
 */
public class SettingsCallsBlockedNumbersFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsCallsBlockedNumbersFragment.class.getSimpleName();

    @InjectView(R.id.numeros_bloques_list)
    private ListView numerosBloquesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_parametres_reglages_appels_bloques, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The RoboFragment super call injects numerosBloquesList; reading the field before this
        // line gives null.
        super.onViewCreated(view, savedInstanceState);
        // Each row uses the platform's simple_list_item_1 and shows one string. A new backing list
        // is built each time the view is created, so nothing carries over when the view is
        // rebuilt.
        numerosBloquesList.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, new ArrayList<String>()));
    }

    @Override
    public int getTitleResource() {
        // Same title as SettingsCallsShowFragment.
        return R.string.reglages_de_appels;
    }
}
