/*
 * Hosts ViewEmailSearchFragment in a frame layout and tints the status bar when created.
 */
package com.ralsalio.ui.message.mail;

import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class ViewEmailSearchActivity extends CustomRoboFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#fef5be"));
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, new ViewEmailSearchFragment())
                    .commit();
        }
    }
}
