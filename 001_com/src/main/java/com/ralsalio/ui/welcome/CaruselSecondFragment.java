/*
 * Shows the second carousel page, which holds a heading, an icon and the confidential-email text.
 * onCreateView only inflates the page layout. onViewCreated, which runs after the injected fields
 * are bound, passes the activity as context to setTypeface on each of the three views. The view
 * has no other state or behaviour.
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

public class CaruselSecondFragment extends RoboFragment {

    public static final String TAG = CaruselSecondFragment.class.getSimpleName();
    private Typeface font;
    @InjectView(R.id.ccc_text)
    private ProximaNovaRegularTextView cccText;
    @InjectView(R.id.icon_image)
    private CccIconTextView icon;
    @InjectView(R.id.confidential_email_peace_of_mind_text)
    private ProximaNovaLightTextView confidentialEmailText;

    public static CaruselSecondFragment newInstance() {
        return new CaruselSecondFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is returned unattached, and the fragment manager places it in the container.
        // The ids injected above must all be present in this layout.
        return getActivity().getLayoutInflater().inflate(R.layout.carusel_second_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cccText.setTypeface(getActivity());
        confidentialEmailText.setTypeface(getActivity());
        icon.setTypeface(getActivity());
    }

}
