/*
 * Shows the localisation screen. Its map button swaps the fragment in R.id.content_frame for a new
 * LocationMapFragment, and its settings button starts SettingsActivity. getTitleResource supplies
 * the screen's title string.
 */
package com.ralsalio.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.location.LocationMapFragment;
import com.ralsalio.ui.settings.SettingsActivity;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class LocalisationFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = LocalisationFragment.class.getSimpleName();
    @InjectView(R.id.carte_btn)
    private Button carteBtn;

    @InjectView(R.id.settings_btn)
    private ImageButton settingsBtn;

    public static LocalisationFragment newInstance() {
        return new LocalisationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_localisation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        carteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows a fixed "Reception" notice before the content is swapped.
                Toast.makeText(LocalisationFragment.this.getActivity(), "Reception", Toast.LENGTH_LONG).show();

                // Removal and addition are two separate transactions committed in that order. The
                // fragment removed is whichever one currently sits in content_frame, normally this
                // fragment.
                getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame)).commit();
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new LocationMapFragment()).commit();
            }
        });
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new activity, so this fragment stays in place underneath it.
                Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(settingsIntent);
            }
        });
    }

    @Override
    public int getTitleResource() {
        // Callers that read titles through TitleFragment get the localisation string resource from
        // here.
        return R.string.localisation;
    }
}
