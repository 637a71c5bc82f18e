/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley;

import android.util.Log;

import java.util.Locale;

public class VolleyLog {

    public static final String TAG = "Volley";

    public static void e(String format, Object... args) {
        Log.e(TAG, args.length == 0 ? format : String.format(Locale.US, format, args));
    }
}
