/*
 * Activity that shows the Exchange mailbox form. On a fresh start it reads the request code from
 * its intent, falling back to REQUEST_ADD_MAILBOX, and adds the fragment built from that code to
 * the content frame.
 */
package com.ralsalio.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.welcome.MicrosoftExchangeMailboxFragment;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

/**
 * Hosts MicrosoftExchangeMailboxFragment. The fragment injects EXTRA_REQUEST_CODE from this
 * activity's intent, and it sets the result and finishes this activity.
 */
@ContentView(R.layout.content_frame_layout)
public class MicrosoftExchangeMailboxActivity extends CustomRoboFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#384268"));
        // This runs only on a fresh start: after recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            int requestCode = getIntent().getIntExtra(MicrosoftExchangeMailboxFragment.EXTRA_REQUEST_CODE,
                    MicrosoftExchangeMailboxFragment.REQUEST_ADD_MAILBOX);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, MicrosoftExchangeMailboxFragment.newInstance(requestCode)).commit();
        }
    }
}
