/*
 * Settings screen for the app. The background button pushes SettingsBackgroundFragment onto the
 * back stack, and the clear-cache button opens a full-screen dialog whose OK button dismisses it.
 * onCreateOptionsMenu inflates no menu and only sets up the action bar: an up arrow and the title
 * from getTitleResource. The home item pops the back stack. The dialog is kept in a field so
 * onPause can hide it and onDestroy can dismiss it.
 */
package com.ralsalio.ui.settings;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsAppFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsAppFragment.class.getSimpleName();


    //////// Buttons  ///////
    @InjectView( R.id.settings_app_background_button )
    private Button settingsAppBackgroundButton;
    @InjectView( R.id.settings_app_clear_cache_button )
    private Button settingsAppClearCacheButton;

    ///////////// Dialog /////////
    private Dialog dialogClearCache;

    public static SettingsAppFragment newInstance() {return new SettingsAppFragment();}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(com.tordetra.cc.R.layout.settings_app,
                container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This call is needed for onCreateOptionsMenu to run, and that method is where the action
        // bar gets its title and up arrow.
        setHasOptionsMenu(true);

        settingsAppBackgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextFragment( new SettingsBackgroundFragment() );
            }
        });

        settingsAppClearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only opens the dialog, and the dialog's single button just closes it.
                showDialogClearCache();
            }
        });

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        showGlobalContextActionBar();
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Replacing the content and adding the transaction to the back stack lets the home handler's
     * popBackStack bring this screen back.
     */
    private void goNextFragment(RoboFragment fragment) {
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace the fragment
        ft.replace(R.id.content_frame, fragment);

        // Add this transaction to the back stack
        ft.addToBackStack(null);

        // Complete the changes added above
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = true;
        int id = item.getItemId();

        // After a home press pops the back stack, the item still goes to super, and super's result
        // is what this method returns for every id.
        if( id == android.R.id.home ){
            getActivity().getSupportFragmentManager().popBackStack();
        }
        result = super.onOptionsItemSelected(item);
        return result;
    }
    /**
     * Builds a new dialog on each call, full screen with no title and a transparent background.
     * The OK button dismisses it.
     */
    public void showDialogClearCache() {
        dialogClearCache = new Dialog(getActivity(), android.R.style.Theme);
        dialogClearCache.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogClearCache.setContentView( R.layout.dialog_app_clear_cache );
        // ColorDrawable(0) is ARGB 0, fully transparent, so only the inflated layout is drawn.
        dialogClearCache.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        Button dialogAppOkButton = (Button)dialogClearCache.findViewById( R.id.dialog_app_ok_button );

        ///////////// Font //////
        Typeface tf;
        // createFromAsset reads the font file on every call and throws a RuntimeException if the
        // asset is not found.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");

        ///////////// Font Type ////////
        dialogAppOkButton.setTypeface( tf );

        dialogAppOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClearCache.dismiss();
            }
        });
        dialogClearCache.show();
    }
    @Override
    public void onPause() {
        // hide() keeps the dialog object so it can be released later in onDestroy. Only a dialog
        // that is showing is hidden.
        hideDialog(dialogClearCache);
        super.onPause();
    }
    private void hideDialog(Dialog dialog){
        if ( ( dialog != null ) && ( dialog.isShowing() ) ){
            dialog.hide();
        }
    }
    @Override
    public void onDestroy() {
        // dismiss() here releases the dialog window when the fragment is destroyed. The null check
        // covers the case where the dialog was never opened.
        if (dialogClearCache != null) {
            dialogClearCache.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public int getTitleResource() {
        return R.string.app_settings;
    }

    /**
     * The title comes from getTitleResource, so the action bar and the TitleFragment value always
     * match.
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
