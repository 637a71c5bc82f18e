/*
 * Hosts ComposeEmailCccFragment in the content frame and exposes the launching intent's extras, a
 * compose mode and an email object, to callers. The fragment is added only on first creation,
 * since on recreation the fragment manager restores it.
 */
package com.ralsalio.ui.message;

import android.os.Bundle;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class ComposeEmailCccModActivity extends CustomRoboFragmentActivity {

    private static final String TAG = ComposeEmailCccModActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Add  a fragment to this activity, once the window shows it: the fragment starts its
        // reveal animation as its view is created, which needs an attached view.
        if (savedInstanceState == null) {
            getWindow().getDecorView().post(() -> getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, ComposeEmailCccFragment.newInstance())
                    .commit());
        }

    }

    /**
     * Returns SIMPLE only when the intent has no extras at all; when extras exist without an
     * EXTRA_CCC_MOD entry, the result is null, which callers must handle.
     */
    public AbstractComposeEmailFragment.ComposeEmailMod getMod() {
        Bundle extras = getIntent().getExtras();
        AbstractComposeEmailFragment.ComposeEmailMod mode = null;
        if (extras != null) {
            mode = (AbstractComposeEmailFragment.ComposeEmailMod) extras.getSerializable("EXTRA_CCC_MOD");
        }else{
            mode=AbstractComposeEmailFragment.ComposeEmailMod.SIMPLE;
        }

        return mode;
    }
    /**
     * Returns null when the intent has no extras or no EXTRA_EMAIL_DATA entry.
     */
    public Email getEmail() {
        Bundle extras = getIntent().getExtras();
        Email email = null;
        if (extras != null) {
            Logger.i(TAG, "Email=v"+extras.getSerializable("EXTRA_EMAIL_DATA"));
            email = (Email) extras.getSerializable("EXTRA_EMAIL_DATA");
        }
        return email;
    }
}
