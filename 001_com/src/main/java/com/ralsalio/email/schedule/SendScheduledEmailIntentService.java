/*
 * A RoboGuice intent service whose no-argument constructor names its worker thread after the
 * class; incoming intents are received and ignored.
 */
package com.ralsalio.email.schedule;

import android.content.Intent;

import roboguice.service.RoboIntentService;

public class SendScheduledEmailIntentService extends RoboIntentService {
    public SendScheduledEmailIntentService() {
        this(SendScheduledEmailIntentService.class.getSimpleName());
    }

    public SendScheduledEmailIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
