/*
 * Shows the fourth carousel page. The layout is inflated without attaching it to the container.
 * onViewCreated then passes the hosting activity as context to setTypeface on the control text,
 * the explanatory text and the icon view. The typeface calls wait until onViewCreated because the
 * injected fields are filled only once the view exists.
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

public class CaruselFourFragment extends RoboFragment {

    public static final String TAG = CaruselFourFragment.class.getSimpleName();
    private Typeface font;
    @InjectView(R.id.control_text)
    private ProximaNovaRegularTextView controlText;
    @InjectView(R.id.stay_in_control_of_your_text)
    private ProximaNovaLightTextView stayText;
    @InjectView(R.id.icon_image)
    private CccIconTextView icon;


    public static CaruselFourFragment newInstance() {
        return new CaruselFourFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would add it twice.
        return getActivity().getLayoutInflater().inflate(R.layout.carusel_four_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controlText.setTypeface(getActivity());
        stayText.setTypeface(getActivity());
        icon.setTypeface(getActivity());
    }

}
