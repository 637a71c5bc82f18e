/*
 * A base receiver for in-process "entity added" broadcasts through LocalBroadcastManager. The
 * action is ACTION_DATA_ADDED followed by a class name. Receivers build it from the class given at
 * construction, while notifyDataAdded builds it from the runtime class of the sent object, so a
 * receiver hears only objects of exactly that class. Nothing arrives until register has been
 * called, and the Serializable extra is handed to onDataAdded.
 */
package com.ralsalio.data.loading;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsalio.log.Logger;

import java.io.Serializable;

import roboguice.receiver.RoboBroadcastReceiver;

public abstract class AbstractEntityAddedReceiver<T extends Serializable> extends RoboBroadcastReceiver {
    public static final String TAG = AbstractEntityAddedReceiver.class.getName();
    private static final String ACTION_DATA_ADDED = "ACTION_DATA_ADDED";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    private final Class<T> clazz;

    public AbstractEntityAddedReceiver(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (getDataAddedAction().equals(action)) {
                // This unchecked cast relies on senders putting an object of the matching class
                // under EXTRA_DATA, as notifyDataAdded does.
                onDataAdded((T) intent.getSerializableExtra(EXTRA_DATA));
            }
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getDataAddedAction());
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        } catch (Exception ignored) {
            //already unregistered
        }
    }

    private String getDataAddedAction() {
        return ACTION_DATA_ADDED + clazz.getName();
    }

    private static String getDataAddedAction(Object data) {
        // The runtime class is used, so an instance of a subclass of T gets a different action and
        // a receiver built for T does not hear it.
        return ACTION_DATA_ADDED + data.getClass().getName();
    }

    public static <T extends Serializable> void notifyDataAdded(Context context, T data) {
        Logger.v(TAG, "notifyDataAdded " + data);
        Intent intent = new Intent(getDataAddedAction(data));
        intent.putExtra(EXTRA_DATA, data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public abstract void onDataAdded(T data);
}
