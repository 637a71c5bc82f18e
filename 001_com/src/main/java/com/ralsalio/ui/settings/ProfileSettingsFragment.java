/*
 * Shows the profile settings layout and, when the profile photo is tapped, builds and shows a
 * full-screen dialog from dialog_photo_library whose cancel button dismisses it. It uses the
 * platform ActionBar of the host activity: the title and up arrow are set each time the options
 * menu is created, and selecting home pops the back stack.
 */
package com.ralsalio.ui.settings;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import de.hdodenhof.circleimageview.CircleImageView;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class ProfileSettingsFragment extends RoboFragment implements TitleFragment {

    public final static String TAG = ProfileSettingsFragment.class.getSimpleName();

    @InjectView(R.id.settings_profile_photo_image)
    private CircleImageView settingsProfilePhotoImg;

    @InjectView(R.id.settings_profile_current_statu_edit_text)
    private EditText settingsProfileCurrentStatusEditText;


    /**
     * Sets no arguments, since the fragment takes no input.
     */
    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        settingsProfilePhotoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPhotoChoose();
            }
        });
    }

    /**
     * Uses the full-screen android.R.style.Theme, hides the title and makes the window background
     * transparent, so only the layout's own views show.
     */
    public void dialogPhotoChoose() {

        final Dialog dialogR = new Dialog(getActivity(), android.R.style.Theme);
        // This must come before setContentView, because requesting a window feature after content
        // has been added throws.
        dialogR.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogR.setContentView(R.layout.dialog_photo_library);
        dialogR.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button repondreATousBtn = (Button) dialogR.findViewById(R.id.photo_btn);
        Button transferBtn = (Button) dialogR.findViewById(R.id.choose_image_btn);
        Button anulerBtn = (Button) dialogR.findViewById(R.id.dialog_photo_library_cancel_button);

        // Loads the font from assets on each call and applies it to two of the three buttons.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
        repondreATousBtn.setTypeface(tf);
        anulerBtn.setTypeface(tf);

        anulerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // dismiss() releases this dialog instance. A new dialog is
                // built on every photo tap.
                dialogR.dismiss();
            }
        });

        repondreATousBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        transferBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        dialogR.show();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sets up the action bar each time the menu is built, which setHasOptionsMenu(true) in
        // onViewCreated enables.
        showGlobalContextActionBar();
        super.onCreateOptionsMenu(menu, inflater);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in showGlobalContextActionBar. It pops the back stack and
        // still passes the item to super, so the return value comes from the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

        return super.onOptionsItemSelected(item);
    }

    private void showGlobalContextActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getTitleResource());
    }

    /**
     * Returns the framework ActionBar of the host activity, not a support toolbar.
     */
    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    @Override
    public int getTitleResource() {
        return R.string.profile_settings;
    }
}
