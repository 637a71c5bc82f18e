/*
 * Hosts the password change screen. startActivity packs the email and mailbox IDCCAA into intent
 * extras, RoboGuice injects them back into the two fields, and onCreate hands them to a new
 * ChangePasswordFragment placed in the content frame. Slide animations run on entry and again when
 * the screen is left by back or by pausing.
 */
package com.ralsalio.passwordchanged.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;

@ContentView(R.layout.content_frame_layout)
public class ChangePasswordActivity extends CustomRoboFragmentActivity {

    private static final String TAG = ChangePasswordActivity.class.getName();

    @InjectExtra(ChangePasswordFragment.EXTRA_EMAIL)
    private String email;


    @InjectExtra(ChangePasswordFragment.EXTRA_MAILBOX_IDCCAA)
    private String mailboxIdccaa;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed right after super.onCreate so the slide-up entry animation replaces the default
        // one for this launch.
        overridePendingTransition(R.anim.slide_up, R.anim.no_slide);
        Intent intent = getIntent();
        // Without an intent no fragment is added and the screen stays empty; the null case is only
        // logged.
        if(intent != null) {

            // Only on a fresh start; after recreation the fragment manager restores the existing
            // fragment, and adding again would stack a second copy.
            if (savedInstanceState == null) {
                ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance(email, mailboxIdccaa);
                getSupportFragmentManager().beginTransaction().add(R.id.content_frame, changePasswordFragment).commit();
            }
        }

        else {
            Logger.e(TAG, "intent is null", new NullPointerException("intent is null"));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Applies the same exit pair as back when the screen is left, for example when the fragment
        // finishes it after an update.
        overridePendingTransition(R.anim.slide_in_fom_left_20, R.anim.slide_out_to_right_100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the pair applies to the finish transition that call
        // starts.
        overridePendingTransition(R.anim.slide_in_fom_left_20, R.anim.slide_out_to_right_100);
    }



    public static void startActivity(Context context, String email, String mailboxIdccaa) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra(ChangePasswordFragment.EXTRA_EMAIL, email);
        intent.putExtra( ChangePasswordFragment.EXTRA_MAILBOX_IDCCAA, mailboxIdccaa);
        //this allows to start an activity from a context without an activity
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
