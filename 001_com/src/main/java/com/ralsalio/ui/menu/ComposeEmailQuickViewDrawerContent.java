/*
 * A drawer fragment that inflates a layout holding a FrameLayout and exposes that frame so callers
 * can place compose content in it. Once the view exists, it registers the frame's id with the host
 * MainStartActivity.
 */
package com.ralsalio.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordetra.cc.R;

import roboguice.inject.InjectView;

public class ComposeEmailQuickViewDrawerContent extends AbstractQuickViewDrawerContent {

    @InjectView(R.id.compose_email_content_quick)
    private FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.compose_email_fragment_quick_view_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainStartActivity activity = (MainStartActivity) getActivity();
        // getActivity returns null when the fragment is detached. A non-null host must be a
        // MainStartActivity, or the cast throws.
        if (activity != null) {
            activity.setIdOpenedQuickViewDrawerOrIdContactList(R.id.compose_email_content_quick);
        }
    }

    /**
     * Null until the view has been created and injected.
     */
    public FrameLayout getContentFrameLayout() {
        return frameLayout;
    }
}
