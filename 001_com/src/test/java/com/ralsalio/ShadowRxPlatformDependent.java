package com.ralsalio;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1.0.14 reads the Android version through the system class loader, which under Robolectric
 * holds the plain android-all, whose Build class cannot initialise outside the sandbox. On a device
 * that loader reads the real Build; here the sandbox's Build answers instead.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowRxPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
