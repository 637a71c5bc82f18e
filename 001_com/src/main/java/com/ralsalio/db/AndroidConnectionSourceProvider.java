/*
 * Supplies one AndroidConnectionSource over CccDbHelper. It is created on the first get call, and
 * this singleton provider returns the same instance on every later call.
 */
package com.ralsalio.db;

import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.j256.ormlite.android.AndroidConnectionSource;

import javax.inject.Inject;

@Singleton
public class AndroidConnectionSourceProvider implements Provider<AndroidConnectionSource> {
    private AndroidConnectionSource androidConnectionSource;
    @Inject private CccDbHelper cccDbHelper;

    @Override
    public AndroidConnectionSource get() {
        if (androidConnectionSource == null) {
            androidConnectionSource = new AndroidConnectionSource(cccDbHelper);
        }
        return androidConnectionSource;
    }
}
