/*
 * Supplies the quick-view drawer fragment for viewing an email: it inflates its layout, tells the
 * hosting activity which drawer content is open once the view exists, and exposes the injected
 * content frame to callers.
 */
package com.ralsalio.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordetra.cc.R;

import roboguice.inject.InjectView;

public class ViewEmailQuickViewDrawerContent extends AbstractQuickViewDrawerContent {

    @InjectView(R.id.view_email_content_quick)
    private FrameLayout frameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_email_fragment_quick_view_drawer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MainStartActivity mainStartActivity = (MainStartActivity) getActivity();

        // getActivity() returns null when the fragment is detached, so the report is then skipped;
        // any host other than MainStartActivity fails the cast.
        if (mainStartActivity != null) {
            mainStartActivity.setIdOpenedQuickViewDrawerOrIdContactList(R.id.view_email_content_quick);
        }
    }

    public FrameLayout getContentFrameLayout() {
        return frameLayout;
    }
}
