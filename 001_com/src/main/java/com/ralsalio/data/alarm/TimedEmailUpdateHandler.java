/*
 * A broadcast receiver that reruns an email update whenever a broadcast reaches it. The
 * constructor stores the update as an Observable and prepares a PendingIntent that broadcasts the
 * update action. In onReceive, each delivery logs the intent and subscribes to that Observable on
 * the low-priority background scheduler.
 */
package com.ralsalio.data.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorSubscriber;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.log.Logger;

import java.util.List;

import rx.Observable;

public class TimedEmailUpdateHandler extends BroadcastReceiver {
    private static final String TAG = TimedEmailUpdateHandler.class.getName();

    private static final String ACTION_UPDATE_CURRENT_EMAIL_FOLDER = "ACTION_UPDATE_CURRENT_EMAIL_FOLDER";
    private static final int INTERVAL_NOW = 0;

    /**
     * This is three minutes in milliseconds: 3 * 60 * 1000 = 180000.
     */
    private static final int INTERVAL_THREE_MINUTES = 3 * 60 * 1000;
    private final Context context;
    private final Observable<List<Email>> updateEmailAction;
    private final AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    public TimedEmailUpdateHandler(Context context, Observable<List<Email>> updateEmailAction) {
        this.context = context;
        this.updateEmailAction = updateEmailAction;

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        final Intent intent = new Intent(ACTION_UPDATE_CURRENT_EMAIL_FOLDER);
        // The PendingIntent uses request code 0 and no flags, so an existing PendingIntent for the
        // same action and code is returned instead of a new one.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    public void start() {
    }

    public void stop() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.e(TAG, "handleReceive  action = " + intent.getAction() + " extras =  " + intent.getExtras());
        // Each broadcast adds one more subscription. Both the work and its delivery use the
        // low-priority background scheduler, and LogErrorSubscriber logs errors instead of
        // throwing them.
        updateEmailAction.observeOn(DataLoader.getBackgroundLowPriorityScheduler())
                .subscribeOn(DataLoader.getBackgroundLowPriorityScheduler())
                .subscribe(new LogErrorSubscriber(TAG));
    }
}
