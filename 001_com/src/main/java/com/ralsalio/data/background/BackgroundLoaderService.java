/*
 * A base intent service that handles each queued intent on its worker thread. Intents with
 * ACTION_LOAD go to onLoadRequest, and any other action is only logged. The worker name joins this
 * class name with the loaded type's class name, so each subclass's worker is named after its type.
 */
package com.ralsalio.data.background;

import android.content.Intent;

import com.ralsalio.log.Logger;

import roboguice.service.RoboIntentService;

public abstract class BackgroundLoaderService<E> extends RoboIntentService {
    public static final String ACTION_LOAD = "ACTION_LOAD";
    private static final String TAG = BackgroundLoaderService.class.getName();

    public BackgroundLoaderService(Class<E> clazz) {
        super(TAG + clazz.getName());
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Logger.e(TAG, "onHandleIntent action = " + action + " intent = " + intent);
        if (ACTION_LOAD.equals(action)) {
            onLoadRequest(intent);
        } else {
            Logger.e(TAG, "unknown action = " + action);
        }
    }

    protected abstract void onLoadRequest(Intent intent);
}
