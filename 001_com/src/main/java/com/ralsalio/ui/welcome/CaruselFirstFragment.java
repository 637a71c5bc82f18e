/*
 * Shows the first carousel page and animates its icon block as soon as the view exists.
 * onViewCreated passes the activity to setTypeface on the three injected text views, loads the
 * slide-up-and-zoom-out animation into a field and starts it through startCccTextAnimation. When
 * the animation ends, its listener makes the privacy text visible and calls showAllView on the
 * host activity. That call casts the host, so this page must be placed in a CarouselActivity.
 */
package com.ralsalio.ui.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class CaruselFirstFragment extends RoboFragment {

    public static final String TAG = CaruselFirstFragment.class.getSimpleName();

    @InjectView(R.id.your_right_to_privacy_text)
    private ProximaNovaLightTextView yourRightToPrivacyTextText;
    @InjectView(R.id.ccc_text)
    private CccIconTextView cccText;
    @InjectView(R.id.wave_icon)
    private CccIconTextView lineText;
    @InjectView(R.id.ccc_icon_layout)
    private RelativeLayout cccIconLayout;
    /**
     * Assigned only in onViewCreated, so startCccTextAnimation must not be called before the view
     * has been created, or it passes a null animation.
     */
    private Animation slide;

    public static CaruselFirstFragment newInstance() {
        return new CaruselFirstFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.carusel_first_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The injected views are only usable from onViewCreated onward, which is why the typeface
        // calls are made here and not in onCreateView.
        lineText.setTypeface(getActivity());
        cccText.setTypeface(getActivity());
        yourRightToPrivacyTextText.setTypeface(getActivity());

        slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_and_zoom_out);
        slide.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                // Runs once the slide has finished. The privacy text is shown only at this point,
                // and the cast that follows throws ClassCastException if the host is any other
                // activity.
                yourRightToPrivacyTextText.setVisibility(View.VISIBLE);
                ((CarouselActivity) getActivity()).showAllView();
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }

        });
        startCccTextAnimation();
    }

    public void startCccTextAnimation(){
        cccIconLayout.startAnimation(slide);
    }

}
