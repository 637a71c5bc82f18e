/*
 * Handles the broadcast fired when a new-email notification is dismissed. It removes that
 * mailbox's pending email list from the map that NotificationService keeps, so the mailbox's next
 * notification starts from an empty list. The mailbox id arrives in the EXTRA_IDCCA extra that
 * NotificationService.getDeleteIntent puts on the broadcast.
 */
package com.ralsalio.notifications;

import android.content.Context;
import android.content.Intent;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.google.inject.Inject;

import roboguice.receiver.RoboBroadcastReceiver;

import java.util.concurrent.Callable;

import rx.util.async.Async;

public class NotificationBroadcastReceiver extends RoboBroadcastReceiver {

    public static final String ACTION_NOTIFICATION_CANCELLED = "ACTION_NOTIFICATION_CANCELLED";

    private static final String TAG = NotificationBroadcastReceiver.class.getName();
    @Inject
    private NotificationService notificationService;

    @Override
    protected void handleReceive(final Context context, final Intent intent) {
        super.handleReceive(context, intent);
        final String action = intent.getAction();

        // Only the dismissal action is handled. Any other action does nothing.
        if(action.equals(ACTION_NOTIFICATION_CANCELLED)) {

            // Removing an id that is absent or null leaves the map unchanged. observeOn moves only
            // the NoAction and LogErrorAction callbacks onto the background handler scheduler, not
            // the removal itself, and any exception thrown by the removal is only logged.
            Async.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String idcca = intent.getStringExtra(NotificationService.EXTRA_IDCCA);
                    notificationService.getEmailMap().remove(idcca);
                    return idcca;
                }
            })
            .observeOn(DataLoader.getBackgroundHandlerScheduler())
            .subscribe(new NoAction(), new LogErrorAction(TAG));
        }
    }
}
