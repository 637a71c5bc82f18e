package com.ralsalio.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.welcome.AddOtherMailboxFragment;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

/**
 * Hosts AddOtherMailboxFragment (IMAP/SMTP mailbox form). Callers put the request code in the
 * intent extra EXTRA_REQUEST_CODE; the fragment reads it from its arguments, so it is passed on
 * through newInstance. The fragment sets the result and finishes this activity.
 */
@ContentView(R.layout.content_frame_layout)
public class AddOtherMailboxAccountActivity extends CustomRoboFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#384268"));
        if (savedInstanceState == null) {
            int requestCode = getIntent().getIntExtra(AddOtherMailboxFragment.EXTRA_REQUEST_CODE,
                    AddOtherMailboxFragment.REQUEST_ADD_MAILBOX);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, AddOtherMailboxFragment.newInstance(requestCode)).commit();
        }
    }
}
