/*
 * Hosts ContactsAddFragment in a single content frame, creating it from the request context passed
 * in the intent, and exposes the selection mode to the fragment through getMod.
 */
package com.ralsalio.ui.menu;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class ContactsAddActivity extends CustomRoboFragmentActivity {

    private static final String TAG = ContactsAddActivity.class.getName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor("#384268");
        Logger.i(TAG, "onCreate");

        // On re-creation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        final FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        final ContactsAddFragment mFragment = ContactsAddFragment.newInstance((ContactsAddFragment.ContactRequestContext) getIntent().getSerializableExtra("EXTRA_CONTACT_REQUEST_CONTEXT"));
        t.add(R.id.content_frame, mFragment).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide transition after the default back handling.
        this.overridePendingTransition(R.anim.slide_in_fom_left_20, R.anim.slide_out_to_right_100);
    }

    /**
     * Reads the mode stored under ContactsAddAdapter.SINGLE_SELECT in the launching intent.
     */
    public ContactsAddFragment.ContactsAddMod getMod() {
        final Bundle extras = getIntent().getExtras();
        // Falls back to SIMPLE when there are no extras or they lack SINGLE_SELECT.
        final ContactsAddFragment.ContactsAddMod mod = extras != null ? (ContactsAddFragment.ContactsAddMod) extras.getSerializable(ContactsAddAdapter.SINGLE_SELECT) : null;
        return mod != null ? mod : ContactsAddFragment.ContactsAddMod.SIMPLE;
    }
}
