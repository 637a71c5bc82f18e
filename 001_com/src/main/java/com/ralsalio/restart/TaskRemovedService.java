package com.ralsalio.restart;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsalio.log.Logger;

/**
 * Started with the app so that it hears when the user removes the app's task from the recent
 * tasks; it then stops itself. It is not restarted by the system.
 */
public class TaskRemovedService extends Service {
    private static final String TAG = TaskRemovedService.class.getName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand");
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.i(TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
