/*
 * Stand-in for the MobileAppTracker (MAT / Tune) SDK, which no registry serves: only the members
 * this project calls. It sends nothing: each measured session is recorded locally.
 */
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Holds what the app says about the device and user, and on measureSession records a session
 * (with those values) in its own shared preferences: a running count and the last session.
 */
public class MobileAppTracker {

    private static final String TAG = "MobileAppTracker";

    private final SharedPreferences store;
    private final String advertiserId;
    private boolean existingUser;
    private String androidId;
    private String deviceId;
    private String macAddress;
    private String referralSource;

    private MobileAppTracker(Context context, String advertiserId) {
        this.store = context.getSharedPreferences("mobileapptracker", Context.MODE_PRIVATE);
        this.advertiserId = advertiserId;
    }

    public static MobileAppTracker init(Context context, String advertiserId, String conversionKey) {
        return new MobileAppTracker(context, advertiserId);
    }

    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /** Remembers which app (calling package) brought the user to this activity. */
    public void setReferralSources(Activity activity) {
        referralSource = activity.getCallingPackage();
    }

    public void measureSession() {
        String session = "advertiser=" + advertiserId + " existingUser=" + existingUser + " androidId=" + androidId
                + " deviceId=" + deviceId + " mac=" + macAddress + " referrer=" + referralSource;
        store.edit().putInt("sessions", store.getInt("sessions", 0) + 1).putString("lastSession", session).apply();
        Log.i(TAG, "session " + session);
    }
}
