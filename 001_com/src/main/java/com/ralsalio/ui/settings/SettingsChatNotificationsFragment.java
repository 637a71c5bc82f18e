/*
 * Inflates the chat notification settings layout and gives R.string.chat as its title through
 * TitleFragment. It sets no listeners and never calls setHasOptionsMenu, so it does not touch the
 * action bar.
 */
package com.ralsalio.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public class SettingsChatNotificationsFragment extends RoboFragment implements TitleFragment {
	public static final String TAG = SettingsChatNotificationsFragment.class.getSimpleName();

    public static SettingsChatNotificationsFragment newInstance() {return new SettingsChatNotificationsFragment();}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.tordetra.cc.R.layout.settings_parametres_reglages_chat_notifications_chat,
                container, false);
    }
	@Override
	public int getTitleResource() {
		return R.string.chat;
	}

}
