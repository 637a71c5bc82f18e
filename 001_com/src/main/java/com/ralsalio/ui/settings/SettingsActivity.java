/*
 * Hosts the settings fragment in a content frame, adding it only on first creation, and always
 * returns RESULT_OK to its caller when it finishes.
 */
package com.ralsalio.ui.settings;

import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class SettingsActivity extends CustomRoboFragmentActivity {

    public static final int REQUEST_CHANGE_DATA = 8360;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#384268"));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void finish() {
        // Setting the result inside finish covers every exit path, the default back press
        // included, so the caller always sees RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
