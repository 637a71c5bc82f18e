/*
 * A base receiver for in-process "entity deleted" and "entity updated" broadcasts through
 * LocalBroadcastManager. Each action is its prefix followed by a class name. The receiver builds
 * both actions from the class given at construction and registers for them together. The static
 * notify methods build them from the runtime class of the sent object. handleReceive compares the
 * incoming action with both and passes the Serializable extra to onDataDeleted or onDataUpdated,
 * and it ignores other actions.
 */
package com.ralsalio.data.loading;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

import roboguice.receiver.RoboBroadcastReceiver;

public abstract class AbstractEntityChangeReceiver<T extends Serializable> extends RoboBroadcastReceiver {
    private static final String TAG = AbstractEntityChangeReceiver.class.getName();
    private static final String ACTION_DATA_DELETED = "ACTION_DATA_DELETED";
    private static final String ACTION_DATA_UPDATED = "ACTION_DATA_UPDATED";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    private final Class<T> clazz;

    public AbstractEntityChangeReceiver(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    protected void handleReceive(Context context, Intent intent) {
        super.handleReceive(context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (getDataDeletedAction().equals(action)) {
                // This unchecked cast relies on the sender putting an object of the matching class
                // under EXTRA_DATA, as both notify methods do.
                onDataDeleted((T) intent.getSerializableExtra(EXTRA_DATA));
            } else if (getDataUpdatedAction().equals(action)) {
                onDataUpdated((T) intent.getSerializableExtra(EXTRA_DATA));
            }
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getDataDeletedAction());
        intentFilter.addAction(getDataUpdatedAction());
        // One registration covers both actions, so a single unregister call removes both.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        } catch (Exception ignored) {
            //already unregistered
        }
    }

    private String getDataDeletedAction() {
        return ACTION_DATA_DELETED + clazz.getName();
    }

    private static String getDataDeletedAction(Object entity) {
        // For example, deleting an instance of class a.B gives the action
        // "ACTION_DATA_DELETEDa.B". A receiver constructed with a.B matches it, but one
        // constructed with a superclass of a.B does not.
        return ACTION_DATA_DELETED + entity.getClass().getName();
    }

    private String getDataUpdatedAction() {
        return ACTION_DATA_UPDATED + clazz.getName();
    }

    private static String getDataUpdatedAction(Object entity) {
        return ACTION_DATA_UPDATED + entity.getClass().getName();
    }

    public static <T extends Serializable> void notifyDataDeleted(Context context, T data) {
        Intent intent = new Intent(getDataDeletedAction(data));
        intent.putExtra(EXTRA_DATA, data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static <T extends Serializable> void notifyDataUpdated(Context context, T data) {
        Intent intent = new Intent(getDataUpdatedAction(data));
        intent.putExtra(EXTRA_DATA, data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public abstract void onDataDeleted(T data);

    public abstract void onDataUpdated(T data);
}
