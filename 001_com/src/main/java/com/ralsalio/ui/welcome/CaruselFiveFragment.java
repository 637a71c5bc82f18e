/*
 * Shows the fifth carousel page and gives all three of its text views one typeface, built from the
 * cccicons.ttf asset. The font is created in onCreateView before the layout is inflated, and it is
 * applied in onViewCreated once the injected views exist. The framework calls these two methods in
 * that order, which the code depends on.
 */
package com.ralsalio.ui.welcome;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class CaruselFiveFragment extends RoboFragment {

    public static final String TAG = CaruselFiveFragment.class.getSimpleName();
    private Typeface font;
    @InjectView(R.id.contacts_text)
    private TextView contactsText;
    @InjectView(R.id.comunicate_confidentiali_text)
    private TextView comunicateConfidentialiText;
    @InjectView(R.id.wave_icon)
    private TextView lineText;

    public static CaruselFiveFragment newInstance() {
        return new CaruselFiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new Typeface is read from the app's assets each time the view is created. The asset
        // must be present, or createFromAsset throws.
        font = Typeface.createFromAsset(getActivity().getAssets(), "cccicons.ttf");
        return inflater.inflate(R.layout.carusel_five_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // By this point the framework has run onCreateView, so font is already set.
        contactsText.setTypeface(font);
        comunicateConfidentialiText.setTypeface(font);
        lineText.setTypeface(font);
    }

}
