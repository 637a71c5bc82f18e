/*
 * Stand-in for the Localytics SDK (com.localytics.android), which no registry serves: only the
 * members this project calls. It sends nothing: sessions are only logged.
 */
package com.localytics.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Tracks the app's session: it opens when the first activity resumes and closes when the last
 * one pauses.
 */
public class LocalyticsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "Localytics";

    private final Context context;
    private int resumed;

    public LocalyticsActivityLifecycleCallbacks(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (resumed++ == 0) {
            Log.i(TAG, "session open for " + context.getPackageName() + " at " + activity.getClass().getSimpleName());
        }
        Log.d(TAG, "screen " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed > 0 && --resumed == 0) {
            Log.i(TAG, "session close for " + context.getPackageName());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
