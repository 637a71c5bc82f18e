/*
 * Reacts to device start-up broadcasts by resyncing a logged-in user's data and then preloading
 * application data. Roboguice injects the preloader and the login service before handleReceive
 * runs. The sync observable drives the flow: each value it emits triggers a preload, and any error
 * goes to a logging action.
 */
package com.ralsalio.restart;

import android.content.Context;
import android.content.Intent;

import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.synchronization.ApplicationDataPreloader;
import com.ralsalio.log.Logger;
import com.ralsalio.user.login.LoginService;
import com.google.inject.Inject;

import roboguice.receiver.RoboBroadcastReceiver;

public class BootCompletedReceiver extends RoboBroadcastReceiver {

    private static final String TAG = BootCompletedReceiver.class.getName();


    @Inject
    ApplicationDataPreloader applicationDataPreloader;

    @Inject
    private LoginService loginService;

    @Override
    public void handleReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.i(TAG, "handleReceive action = " + action);
        // The two action strings are compared ignoring case. Any other broadcast action is logged
        // and otherwise ignored.
        final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
        final String QUICKBOOT_POWERON = "android.intent.action.QUICKBOOT_POWERON";
        if (BOOT_COMPLETED.equalsIgnoreCase(action) || QUICKBOOT_POWERON.equalsIgnoreCase(action)) {
            Logger.d(TAG, "handleReceive BOOT_COMPLETED" + BOOT_COMPLETED + " || QUICKBOOT_POWERON " + QUICKBOOT_POWERON);

            // Nothing is synced when no user is logged in, so start-up without a session does no
            // network work.
            if(loginService.isUserLoggedIn()) {
                // The preload starts only after the sync emits, which orders it after the restart
                // sync. Failures anywhere in the chain end up in LogErrorAction under this tag.
                loginService.syncUserDataAfterDeviceRestart()
                .doOnNext( s -> Logger.i(TAG, "handleReceive BOOT_COMPLETED refreshNewEmailsForAllMailboxesFolders"))
                .subscribe(s -> applicationDataPreloader.preloadDataOnNetworkResumed(),
                        new LogErrorAction(TAG)
                );
            }
        }
    }


}
