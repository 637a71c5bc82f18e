/*
 * Listens for connectivity-change broadcasts and turns each one into a call to one of two subclass
 * hooks. A Context must first be passed to register. handleReceive ignores other actions, reads
 * the no-connectivity extra and logs it, then calls handleNoInternetAction when the network is
 * lost or handleInternetAction otherwise.
 */
package com.ralsalio.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralsalio.log.Logger;

import roboguice.receiver.RoboBroadcastReceiver;

public abstract class AbstractNetworkBroadcastReceiver extends RoboBroadcastReceiver {

    private static final String TAG = AbstractNetworkBroadcastReceiver.class.getName();

    @Override
    public void handleReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A broadcast without this extra counts as connected, so it goes to
            // handleInternetAction.
            final boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            Logger.i(TAG, "Network noConnectivity has changed to " + noConnectivity);
            if (noConnectivity) {
                handleNoInternetAction(context);
            }
            else {
                handleInternetAction(context);
            }
        }
    }

    public void register(final Context context) {
        // Any failure while registering is only logged, so the receiver then gets no broadcasts
        // and neither hook is ever called.
        try {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        catch (final Throwable t) {
            Logger.e(TAG, "Failed to register connectivity receiver", t);
        }
    }

    protected abstract void handleNoInternetAction(final Context context);

    protected abstract void handleInternetAction(final Context context);

}
