/*
 * Hosts one PDF viewer fragment in a content frame, and offers two static entry points that each
 * start it for a fixed bundled document. Each entry point puts the asset file name in the intent,
 * and onCreate reads that name and hands it to ViewPdfFragment.newInstance.
 */
package com.ralsalio.ui.pdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class ViewPdfActivity extends CustomRoboFragmentActivity {

    private static final String TAG = ViewPdfActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores the existing one and adding again would stack a second viewer.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, ViewPdfFragment.newInstance(intent.getStringExtra(ViewPdfFragment.EXTRA_ASSET_FILE_TO_LOAD)))
                    .commit();
        }

        setStatusBarColor(Color.parseColor("#384268"));
    }

    /**
     * Starts the viewer for the terms asset with a slide-up entry, which the fragment's done
     * button reverses with slide_down.
     */
    public static void openTermsOfService(Activity context) {
        Intent intent = new Intent(context, ViewPdfActivity.class);
        intent.putExtra(ViewPdfFragment.EXTRA_ASSET_FILE_TO_LOAD, "terms_of_service.pdf");
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_up, R.anim.no_slide);
    }

    public static void openPrivacyPolicy(Activity context) {
        Intent intent = new Intent(context, ViewPdfActivity.class);
        intent.putExtra(ViewPdfFragment.EXTRA_ASSET_FILE_TO_LOAD, "privacy_policy.pdf");
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_up, R.anim.no_slide);
    }
}
