/*
 * Shows the third carousel page: a heading, an icon and the text about connecting existing
 * accounts. onCreateView inflates the layout without attaching it. onViewCreated then hands the
 * activity to setTypeface on each injected view, and it must wait for that callback because the
 * fields are bound only once the view exists.
 */
package com.ralsalio.ui.welcome;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaRegularTextView;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class CaruselThirdFragment extends RoboFragment {


    public static final String TAG = CaruselThirdFragment.class.getSimpleName();
    private Typeface font;
    @InjectView(R.id.ccc_text)
    private ProximaNovaRegularTextView cccText;
    @InjectView(R.id.icon_image)
    private CccIconTextView icon;
    @InjectView(R.id.connect_with_you_existing_text)
    private ProximaNovaLightTextView connectText;

    public static CaruselThirdFragment newInstance() {
        return new CaruselThirdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Like the other carousel pages, it inflates through the activity's inflater and leaves
        // attaching the view to the fragment manager.
        return getActivity().getLayoutInflater().inflate(R.layout.carusel_third_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cccText.setTypeface(getActivity());
        connectText.setTypeface(getActivity());
        icon.setTypeface(getActivity());
    }

}
