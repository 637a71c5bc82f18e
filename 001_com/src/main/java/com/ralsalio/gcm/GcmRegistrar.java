/*
 * Registers the device with Google Cloud Messaging and caches the registration id, together with
 * the app version code, in private SharedPreferences. getGCMRegistrationObservable checks Play
 * Services availability first. It then either emits an error or runs the blocking register call on
 * the background scheduler, storing the id as it passes through. getRegistrationId reads the
 * cached id back and treats it as missing once the app version has changed. The
 * GoogleCloudMessaging instance is created lazily by getGcm and shared with unregister, which does
 * nothing until that instance exists.
 */
package com.ralsalio.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorSubscriber;
import com.ralsalio.log.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.util.async.Async;

@Singleton
public class GcmRegistrar {

    private static final String TAG = GcmRegistrar.class.getName();

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Keys in the preferences file named after TAG; the app version is stored beside the id so
     * that an id saved by an older build can be detected.
     */
    private static final String PROPERTY_REG_ID = "PROPERTY_REG_ID";
    private static final String PROPERTY_APP_VERSION = "PROPERTY_APP_VERSION";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Inject
    private Context context;

    /**
     * Null until getGcm runs; unregister checks it, so calling unregister before any registration
     * attempt does nothing.
     */
    private GoogleCloudMessaging gcm;

    private class GcmNotSupportedException extends Exception {

    }

    /**
     * The GCM unregister call runs on the background scheduler and this method returns before it
     * finishes. The stored id is removed only after unregistering succeeds. An IOException goes to
     * LogErrorSubscriber, not to the caller.
     */
    public void unregister() throws IOException {
        if (gcm != null) {
            Observable.create(new Observable.OnSubscribe<GoogleCloudMessaging>() {
                @Override
                public void call(Subscriber<? super GoogleCloudMessaging> sub) {
                    try {
                        gcm.unregister();
                        getGCMPreferences(context).edit().remove(PROPERTY_REG_ID).apply();
                        sub.onNext(gcm);
                        sub.onCompleted();
                    } catch (IOException e) {
                        sub.onError(e);
                    }
                }
            }).
                    subscribeOn(DataLoader.getBackgroundHandlerScheduler()).
                    subscribe(new LogErrorSubscriber(TAG));
        }
    }

    /**
     * Runs on the calling thread. Any result other than SUCCESS yields false, whether or not the
     * error is user-recoverable; the two cases differ only in the logged message.
     */
    public boolean backgroundCheckPlayServices() {
        boolean supported = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Logger.e(TAG, "backgroundCheckPlayServices GooglePlayServicesUtil.isUserRecoverableError(resultCode) == true, resultCode = " + resultCode);
            } else {
                Logger.e(TAG, "checkPlayServices This device is not supported.");
            }
            supported = false;
        }
        return supported;
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    public String getRegistrationId() {
        String result = "";
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Logger.e(TAG, "getRegistrationId Registration not found.");
        } else {
            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Logger.e(TAG, "App version changed.");
            } else {
                result = registrationId;
            }
        }
        return result;
    }

    /**
     * Gets the shared preferences holding the registration ID and app version.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code or 0 if not found
     */
    private static int getAppVersion(Context context) {
        // Stays 0 on NameNotFoundException, and that 0 is then stored or compared like any real
        // version code.
        int result = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getAppVersion", e);
        }
        return result;
    }

    private Observable<String> registerInBackground() {
        // register is the blocking network call. Each id it returns is logged and then written to
        // preferences with the current app version before it reaches the subscriber, and a failure
        // reaches the subscriber as onError.
        return Async.fromCallable(() -> getGcm().register(SENDER_ID))
                .doOnNext(regId -> Logger.d(TAG, "regId = " + regId))
                .doOnNext(regId -> storeRegistrationId(context, regId))
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
        ;
    }

    /**
     * Creates the instance on first use and keeps it in the gcm field that unregister relies on.
     */
    private GoogleCloudMessaging getGcm() {
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(context);
        }
        return gcm;
    }

    private void sendRegistrationIdToBackend() {
        Logger.i(TAG, "sendRegistrationIdToBackend , now can send registration id to getProfile");
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Logger.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    @NonNull
    public Observable<String> getGCMRegistrationObservableNoErrors() {
        // Logs any failure, including GcmNotSupportedException and register errors, and turns it
        // into a single "" emission. Subscribers therefore see an empty id instead of onError.
        return getGCMRegistrationObservable()
                .doOnError(throwable -> Logger.e(TAG, throwable))
                .onErrorReturn(throwable -> "")
                ;
    }

    @NonNull
    public Observable<String> getGCMRegistrationObservable() {

        // The Play Services check runs when this method is called, not when the Observable is
        // subscribed. An unsupported device gets an error Observable and no register attempt is
        // made.
        return backgroundCheckPlayServices() ?
                registerInBackground() :
                Observable.error(new GcmNotSupportedException());
    }

}
