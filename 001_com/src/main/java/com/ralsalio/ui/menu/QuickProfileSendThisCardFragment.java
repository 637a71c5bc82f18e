/*
 * Shows a fixed send-this-card screen inflated from its layout, with no arguments, data or
 * listeners, and reports the attachments string as its title to hosts that use TitleFragment.
 */
package com.ralsalio.ui.menu;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public class QuickProfileSendThisCardFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = QuickProfileSendThisCardFragment.class.getSimpleName();

    public static QuickProfileSendThisCardFragment newInstance() {
        return new QuickProfileSendThisCardFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_profile_send_this_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Returns the platform action bar from android.app, not the support toolbar, and is called
     * nowhere in this class.
     */
    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    @Override
    public int getTitleResource() {
        // The title resource is the attachments string.
        return R.string.attachments;
    }


}
