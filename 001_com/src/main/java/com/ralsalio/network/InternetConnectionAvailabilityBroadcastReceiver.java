/*
 * Starts a data synchronization each time the network comes back, and only logs when it is lost.
 * The base receiver decides which hook runs, and handleInternetAction uses the injected
 * SyncDataService.
 */
package com.ralsalio.network;

import android.content.Context;

import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.data.synchronization.SyncDataService;
import com.ralsalio.log.Logger;
import com.google.inject.Inject;

public class InternetConnectionAvailabilityBroadcastReceiver extends AbstractNetworkBroadcastReceiver {

    private static final String TAG = InternetConnectionAvailabilityBroadcastReceiver.class.getName();

    @Inject
    private SyncDataService syncDataService;

    @Override
    protected void handleNoInternetAction(final Context context) {
        Logger.d(TAG, "handleNoInternetAction");
    }

    @Override
    protected void handleInternetAction(final Context context) {
        Logger.d(TAG, "handleInternetAction");
        // NoAction discards the results and LogErrorAction logs any error, so a failed sync ends
        // here.
        syncDataService.synchronizeOnConnectToInternet().subscribe(new NoAction(), new LogErrorAction(TAG));

    }
}
