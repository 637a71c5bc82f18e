/*
 * Hosts the login flow in a single content frame, starting with the email login fragment. It tints
 * the status bar and plays a slide animation when the user goes back.
 */
package com.ralsalio.ui;

import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.welcome.LoginEmailFragment;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class LoginActivity extends CustomRoboFragmentActivity {

    private static final String TAG = LoginActivity.class.getName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the status bar tint through the parent activity's helper right after the layout is
        // set.
        setStatusBarColor(Color.parseColor("#384268"));

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new LoginEmailFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The animation override must come after super.onBackPressed to apply to the transition
        // that call starts.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_fom_left_20, R.anim.slide_out_to_right_100);
    }
}
