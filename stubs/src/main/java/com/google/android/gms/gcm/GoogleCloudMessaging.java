/*
 * Stand-in for Google Play services GCM (com.google.android.gms:play-services-gcm), which no
 * registry serves: only the members this project calls. Registration ids are made on this
 * machine; nothing is sent to Google.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    /** The action of the intents that carry GCM messages. */
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final SharedPreferences store;

    private GoogleCloudMessaging(Context context) {
        store = context.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE);
    }

    /** Its state lives in the app's preferences, so every instance sees the same registrations. */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The app's registration id for this sender: made once, then the same until unregister(). */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String key = "regId:" + String.join(",", senderIds);
        synchronized (GoogleCloudMessaging.class) {
            String registrationId = store.getString(key, null);
            if (registrationId == null) {
                registrationId = "local-" + UUID.randomUUID();
                store.edit().putString(key, registrationId).commit();
            }
            return registrationId;
        }
    }

    /** Forgets every registration id. */
    public void unregister() throws IOException {
        store.edit().clear().commit();
    }

    /**
     * The type of a received GCM intent: its "message_type" extra, or MESSAGE_TYPE_MESSAGE when
     * it has none; null for an intent that is not a GCM receive.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
