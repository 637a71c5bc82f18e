/*
 * Hosts the attachment-choosing screen. It sets the status bar color and places a
 * ChooseAttachmentsFragment in the content frame.
 */
package com.ralsalio.email.ui.attachments;

import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class ChooseAttachmentsActivity extends CustomRoboFragmentActivity {

    private static final String TAG = ChooseAttachmentsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(Color.parseColor("#384268"));
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // it, and adding it again would create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, ChooseAttachmentsFragment.newInstance()).commit();
        }

    }
}
