/*
 * Hosts the contact-linking fragment in content_frame and receives the results of the provider web
 * views. On first creation it adds a new fragment; after recreation it takes the one the fragment
 * manager restored, so the field always points at the live instance. onActivityResult accepts only
 * successful REQUEST_DATA results that carry data. It saves any returned profile on the DB
 * scheduler and then, on the main thread, tells the fragment which link type was added.
 */
package com.ralsalio.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import rx.Observable;

/**
 * Onboarding step shown after the first sign-in, while the contact-link step is not passed. It
 * hosts WelcomePageContactLinkingFragment and receives the result of the provider web views that
 * fragment starts.
 */
@ContentView(R.layout.content_frame_layout)
public class WelcomePageActivity extends CustomRoboFragmentActivity {

    /**
     * Log tag, used here and as the tag of the error action.
     */
    private static final String TAG = WelcomePageActivity.class.getName();

    @Inject
    private CccDbHelper cccDbHelper;

    private WelcomePageContactLinkingFragment contactLinkingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.parseColor("#384268"));
        // Adding a fragment again after recreation would stack a second copy on top of the
        // restored one.
        if (savedInstanceState == null) {
            contactLinkingFragment = WelcomePageContactLinkingFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, contactLinkingFragment).commit();
        } else {
            // The cast assumes content_frame holds only the contact-linking fragment.
            contactLinkingFragment = (WelcomePageContactLinkingFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }

    /**
     * The fragment starts the web views from this activity, so their results arrive here. A
     * successful link returns the user's updated profile, which is stored before the step ends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and results with no Intent are logged and
        // ignored, so the fragment is not told.
        if (requestCode != WebViewCccDataActivity.REQUEST_DATA || resultCode != Activity.RESULT_OK || data == null) {
            Logger.d(TAG, "onActivityResult no link added, requestCode = " + requestCode + " resultCode = " + resultCode);
            return;
        }
        final WebViewCccDataActivity.RequestType requestType =
                (WebViewCccDataActivity.RequestType) data.getSerializableExtra(WebViewCccDataActivity.RESULT_EXTRA_REQUEST_TYPE);
        UserProfileResponse profile =
                (UserProfileResponse) data.getSerializableExtra(WebViewCccDataActivity.RESULT_EXTRA_RESUME_PROFILE_DATA);
        // No profile came back, so there is nothing to store and the fragment is told at once.
        if (profile == null) {
            contactLinkingFragment.newLinkAdded(requestType);
            return;
        }
        // The save runs on the DB scheduler and the callback on the main thread, where the
        // fragment can be touched. The error handler is given the same newLinkAdded call, so the
        // step continues even when storing the profile fails.
        Observable.just(profile)
                .flatMap(cccDbHelper.getUsersDao().saveFromRemoteObservable())
                .subscribeOn(DataLoader.getDbScheduler())
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(userAccount -> contactLinkingFragment.newLinkAdded(requestType),
                        new LogErrorAction(TAG, () -> contactLinkingFragment.newLinkAdded(requestType)));
    }
}
