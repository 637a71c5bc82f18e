/*
 * Builds the localisation settings screen from a layout with two LinearLayouts, filled in
 * onViewCreated with one inflated row per entry of string resource arrays, paired by index with
 * fixed drawable arrays. Each row stores its index as its tag, and tapping a row shows that index
 * in a toast. The inflater kept in onCreateView is reused in onViewCreated, so the rows can only
 * be built after the view is created. The options menu callback sets up the action bar with an Up
 * button and title, and Home pops the fragment back stack.
 */
package com.ralsalio.ui.settings;

import android.app.ActionBar;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * parameters->settings ->localisation settings
 */
public class SettingsLocationFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsLocationFragment.class.getSimpleName();
    /**
     * RoboGuice fills this field from the fragment's view, which happens during
     * super.onViewCreated, so rows can only be added after that call.
     */
    @InjectView(R.id.contact_layout)
    private LinearLayout contactList;
    @InjectView(R.id.creneaux_layout)
    private LinearLayout creneauxList;
    private LayoutInflater inflater;
    private View v;
    private View v_contact;
    /**
     * Icons for the creneaux rows, read at the same index i as settings_position_creneaux, so the
     * first row gets the plus icon and the next two get go_btn.
     */
    private int[] id_images = {R.drawable.contact_plus_icon, R.drawable.go_btn, R.drawable.go_btn};
    /**
     * Avatar for the contact rows, read at the same index i as the name and comment arrays.
     */
    private int[] id_images_contact = {R.drawable.avatar};

    public static SettingsLocationFragment newInstance() {
        SettingsLocationFragment settingsLocationFragment = new SettingsLocationFragment();
        return settingsLocationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept so onViewCreated can inflate the rows with the same inflater.
        this.inflater = inflater;

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.settings_parametres_reglages_position, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Called first so the injected contactList and creneauxList are set before the loops use
        // them.
        super.onViewCreated(view, savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called and the action bar is never set up.
        setHasOptionsMenu(true);

        Resources res = getResources();
        String[] numeros_contact_name = res.getStringArray(R.array.settings_position_contact_name);
        String[] numeros_contact_comment = res.getStringArray(
                R.array.settings_position_contact_comment);
        for (int i = 0; i < numeros_contact_name.length; i++) {
            // Inflated with no parent; the row only joins the screen through contactList.addView
            // at the end of the loop.
            v_contact = inflater.inflate(R.layout.row_settings_contacts, null);
            v_contact.setTag(i);//tag is the current item index to the array.
            // contact avatar
            ImageView title = (ImageView) v_contact.findViewById(
                    R.id.settings_location_contact_avatar_icon);
            title.setImageResource(id_images_contact[i]);
            // contact name
            TextView nameText = (TextView) v_contact.findViewById(R.id.settings_my_account_name);
            nameText.setText(numeros_contact_name[i]);
            // comment
            TextView commentText = (TextView) v_contact.findViewById(R.id.comment_text);
            commentText.setText(numeros_contact_comment[i]);
            // The listener reads the tag, not the loop variable, so the third contact row toasts
            // "position - 2".
            v_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show the index stored in the clicked row's tag
                    if (v.getTag() instanceof Integer) {
                        int position = (Integer) v.getTag();
                        Toast.makeText(getActivity(), "position - " + position,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            contactList.addView(v_contact);
        }
        // Same pattern for the time slot rows, using a different row layout and id_images for the
        // icons.
        String[] numerosCreneaux = getResources().getStringArray(R.array.settings_position_creneaux);
        for (int i = 0; i < numerosCreneaux.length; i++) {
            v = inflater.inflate(R.layout.row_list_layout_text_img, null);
            v.setTag(i);//tag is the current item index to the array.
            ImageView title = (ImageView) v.findViewById(R.id.list_img_go);
            title.setImageResource(id_images[i]);
            TextView listLayoutText = (TextView) v.findViewById(R.id.list_layout_text);
            listLayoutText.setText(numerosCreneaux[i]);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show the index stored in the clicked row's tag
                    if (v.getTag() instanceof Integer) {
                        int position = (Integer) v.getTag();
                        Toast.makeText(getActivity(), "position - " + position,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            creneauxList.addView(v);
        }
    }

    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            ((Integer) v.getTag()).intValue();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Sets the action bar before the default menu handling runs.
        showGlobalContextActionBar();

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // Home returns to the previous fragment, then the super result is still returned
                // for every item.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    // ---------------------------------------------------------------------
    // Private
    // ---------------------------------------------------------------------
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.reglages_de_localisation);

    }

    private ActionBar getActionBar() {
        // Uses the hosting activity's platform action bar.
        return getActivity().getActionBar();
    }

    @Override
    public int getTitleResource() {
        // Same string resource as the action bar title, for callers that use the TitleFragment
        // interface.
        return (R.string.reglages_de_localisation);
    }

}
