/*
 * Inflates a fixed settings layout and supplies its title resource through TitleFragment. It keeps
 * no state, wires no listeners and takes no arguments from newInstance.
 */
package com.ralsalio.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public class SettingsMyAccountOtherFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsMyAccountOtherFragment.class.getSimpleName();
    public static SettingsMyAccountOtherFragment newInstance() {
        return new SettingsMyAccountOtherFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_parametres_autre, container, false);
    }
    @Override
    public int getTitleResource() {
        // Supplied to the host through TitleFragment as the chat string resource.
        return R.string.chat;
    }
}
