/*
 * Call settings screen with two buttons. Each button swaps the fragment in content_frame for
 * another call-settings fragment, in two separate transactions: one removes the current fragment
 * and one adds the new one. Neither transaction is added to the back stack. The action bar gets an
 * up arrow and the title from getTitleResource, and the home item pops the back stack.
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
import android.widget.Button;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsCallsFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsCallsFragment.class.getSimpleName();

    @InjectView( R.id.number_block_button )
    private Button numberBlockButton;
    @InjectView( R.id.caller_id_button )
    private Button callerIdButton;

    public static SettingsCallsFragment newInstance() {return new SettingsCallsFragment();}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.tordetra.cc.R.layout.settings_parametres_reglages_appels,
                container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call lets onCreateOptionsMenu run, and that method sets up the action bar. No menu
        // is inflated.
        setHasOptionsMenu(true);

        callerIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first commit removes the fragment that currently fills content_frame, and
                // the second adds SettingsCallsShowFragment. Unlike the replace calls on other
                // settings screens, neither transaction calls addToBackStack.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).commit();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame,new SettingsCallsShowFragment()).commit();
            }
        });

        numberBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-step swap as the caller-id button, but it adds
                // SettingsCallsBlockedNumbersFragment.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).commit();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame,new SettingsCallsBlockedNumbersFragment()).commit();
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

        // Home pops the back stack and then still passes the item to super, whose result is
        // returned.
        if( id == android.R.id.home ){
            getActivity().getSupportFragmentManager().popBackStack();
        }
        result = super.onOptionsItemSelected(item);
        return result;
    }

    /**
     * The title comes from getTitleResource, so the action bar text matches the TitleFragment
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

    @Override
    public int getTitleResource() {
        return R.string.reglages_de_appels;
    }



}
