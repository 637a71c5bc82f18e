/*
 * Callbacks for the three outcomes of a GCM registration attempt.
 */
package com.ralsalio.gcm;

public interface OnGcmRegisteredListener {
    void onError(Exception e);

    void onRegistered(String regId);

    void onGcmNotSupported();
}
