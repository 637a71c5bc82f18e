package com.ralsalio.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

/**
 * App background screen opened from SettingsAppFragment (pushed on the back stack, so Back returns
 * there). Like SettingsChatNotificationsFragment it only shows its layout.
 */
public class SettingsBackgroundFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsBackgroundFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_app_background, container, false);
    }

    @Override
    public int getTitleResource() {
        return R.string.app_settings;
    }
}
