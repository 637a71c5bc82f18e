/*
 * Chat discussion settings screen with one tappable row and an action bar showing an up arrow and
 * the title from getTitleResource. On home, instead of popping the back stack, it removes the
 * fragment in content_frame and adds a new SettingsChatFragment, in two separate commits.
 */
package com.ralsalio.ui.settings;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsChatDiscussionFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsChatDiscussionFragment.class.getSimpleName();

    @InjectView( R.id.fond_d_ecran_layout )
    private RelativeLayout fondBtn;

    public static SettingsChatDiscussionFragment newInstance() {return new SettingsChatDiscussionFragment();}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.tordetra.cc.R.layout.settings_parametres_reglages_chat_discusion,
                container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call lets onCreateOptionsMenu run, and that method configures the action bar. No
        // menu items are inflated.
        setHasOptionsMenu(true);

        fondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).commit();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, new SettingsChatDiscussionFragment()).commit();
            }
        });
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        showGlobalContextActionBar();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = true;
        int id = item.getItemId();

        // Home removes the current content_frame fragment and adds a new SettingsChatFragment in
        // two commits with no back-stack entry, and then the item still goes to super for the
        // returned result.
        if( id == android.R.id.home ){
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).commit();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new SettingsChatFragment()).commit();
        }
        result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public int getTitleResource() {
        return R.string.discusions;
    }

    /**
     * Setting the title from getTitleResource keeps the action bar in step with the TitleFragment
     * value.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle( getTitleResource() );
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

}
