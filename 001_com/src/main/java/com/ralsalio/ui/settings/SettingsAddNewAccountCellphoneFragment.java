/*
 * Phone-number entry screen for adding an account. The country row opens a country list, and a
 * text watcher turns the action-bar validate item on only while the number field holds text. The
 * watcher and the menu share itemValidate, which stays null until onCreateOptionsMenu runs.
 * Pressing validate opens a code dialog, and its confirm button opens a second dialog and closes
 * the first. Both dialogs are kept in fields so that onPause can hide them and onDestroy can
 * dismiss them.
 */
package com.ralsalio.ui.settings;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsAddNewAccountCellphoneFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsAddNewAccountCellphoneFragment.class.getSimpleName();

    //// Views ////
    @InjectView(R.id.settings_add_phone_country_button)
    private RelativeLayout settingsAddPhoneCountryButton;
    @InjectView(R.id.settings_add_phone_number_edit_text)
    private EditText settingsAddPhoneNumberEditText;

    //// Dialog ////
    private Dialog dialogValidationCode;
    /**
     * Each show method dismisses the previous instance through dismissDialog before it builds a
     * new one, so at most one of each kind is open.
     */
    private Dialog dialogUnablePhoneNumber;

    //// Inflater ////
    private LayoutInflater inflater;

    //// Action Bar Items ////
    private MenuItem itemValidate;

    public static SettingsAddNewAccountCellphoneFragment newInstance() {
        return new SettingsAddNewAccountCellphoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.settings_add_a_phone,
                container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this call onCreateOptionsMenu never runs, so the validate item is never created
        // and itemValidate stays null.
        setHasOptionsMenu(true);
        settingsAddPhoneCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextFragment( new SettingsCountryListFragment() );
            }
        });

        settingsAddPhoneNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (itemValidate == null) {
                    return;
                }
                // Any character counts, including a space: typing "5" gives length 1 and enables
                // the item, and deleting it gives length 0 and disables it.
                if (s.length() != 0){
                    itemValidate.setEnabled(true);
                } else{
                    itemValidate.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Replaces whatever fills content_frame and records the transaction on the back stack, so the
     * home handler's popBackStack returns to this screen.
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_new_acc_cellphone_menu, menu);

        // itemValidate exists only after the menu has been inflated. The text watcher skips
        // updates until this assignment has happened.
        itemValidate = menu.findItem(R.id.action_valider);
        // Each time the menu is built it matches the current field. The text watcher then keeps
        // it in step.
        itemValidate.setEnabled(settingsAddPhoneNumberEditText.getText().length() != 0);

        showGlobalContextActionBar();
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = true;
        int id = item.getItemId();

        // Validate only opens the code dialog and returns true to mark the click as handled.
        if (id == R.id.action_valider) {
            showDialogValidationCode();
        } else {
            // Home pops this screen's transaction off the back stack, and the call still falls
            // through to super, whose result is returned.
            if(id == android.R.id.home ){
                getActivity().getSupportFragmentManager().popBackStack();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    /**
     * Turns on the up arrow, which arrives in onOptionsItemSelected as android.R.id.home, and sets
     * the title to R.string.s_inscrire_sur_ccc.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.s_inscrire_sur_ccc);
    }


    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }
    @Override
    public int getTitleResource() {
        return R.string.add_a_phone;
    }

    /**
     * The dialog uses the full-screen framework theme with its title bar removed.
     * requestWindowFeature must run before setContentView, which Android requires before the
     * content is set.
     */
    public void showDialogValidationCode() {
        dismissDialog(dialogValidationCode);
        dialogValidationCode = new Dialog(getActivity(), android.R.style.Theme);
        dialogValidationCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogValidationCode.setContentView(R.layout.dialog_add_phone_validation_code);
        // ColorDrawable(0) is ARGB 0, fully transparent, so only the layout's own drawing is
        // visible over the screen.
        dialogValidationCode.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        //////////// Buttons ////////
        Button cancelBtn = (Button) dialogValidationCode.findViewById(R.id.dialog_add_phone_cancel_button);
        Button validerBtn = (Button) dialogValidationCode.findViewById(R.id.dialog_add_phone_validate_button);

        ////////////// EditText /////////
        EditText text = (EditText) dialogValidationCode.findViewById(R.id.dialog_add_phone_code_edit_text);

        ///////////// Font //////
        Typeface tf;
        // The font is loaded from assets on every call, and createFromAsset throws a
        // RuntimeException if the file is not in the assets.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");

        ///////////// Font Type ////////
        cancelBtn.setTypeface(tf);
        validerBtn.setTypeface(tf);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() removes the dialog. The next call to
                // showDialogValidationCode() still builds a new one.
                dialogValidationCode.dismiss();
            }
        });

        validerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second dialog is shown first, and this one is dismissed after it.
                showDialogUnablePhoneNumber();
                dialogValidationCode.dismiss();
            }
        });

        dialogValidationCode.show();
    }
    /**
     * Built in the same steps as the code dialog, but it has only an OK button, which dismisses
     * it.
     */
    public void showDialogUnablePhoneNumber() {
        dismissDialog(dialogUnablePhoneNumber);
        dialogUnablePhoneNumber = new Dialog(getActivity(), android.R.style.Theme);
        dialogUnablePhoneNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUnablePhoneNumber.setContentView(R.layout.dialog_unable_phone_number);
        dialogUnablePhoneNumber.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        //////////// Buttons ////////
        Button okButton = (Button) dialogUnablePhoneNumber.findViewById(R.id.dialog_unable_phone_number_ok_button);

        ////////////// EditText /////////
        EditText text = (EditText) dialogUnablePhoneNumber.findViewById(R.id.dialog_add_phone_code_edit_text);

        ///////////// Font //////
        Typeface tf;
        tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");

        ///////////// Font Type ////////
        okButton.setTypeface(tf);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUnablePhoneNumber.dismiss();
            }
        });

        dialogUnablePhoneNumber.show();
    }
    @Override
    public void onPause() {
        // hide() keeps each dialog object and its window, while onDestroy later releases them with
        // dismiss(). Nothing in this class shows them again on resume.
        hideDialog(dialogValidationCode);
        hideDialog(dialogUnablePhoneNumber);
        super.onPause();
    }
    @Override
    public void onDestroy() {
        dismissDialog(dialogValidationCode);
        dismissDialog(dialogUnablePhoneNumber);
        super.onDestroy();
    }
    private void dismissDialog(Dialog dialog){
        if (dialog != null){
            dialog.dismiss();
        }
    }
    private void hideDialog(Dialog dialog){
        // A hidden or already dismissed dialog fails isShowing(), so only a visible one is hidden.
        if ( ( dialog != null ) && ( dialog.isShowing() ) ){
            dialog.hide();
        }
    }
}
