/*
 * Carries new-email notices inside the app over LocalBroadcastManager. The static
 * notifyNewEmailsReceived methods build and send an intent, and a registered subclass receives the
 * email list, mailbox idccaa and folder name through onNewEmailsReceived. An intent with a
 * non-empty test extra takes a separate path and only shows a toast. A subclass instance gets
 * broadcasts only after register, and unregister removes it again.
 */
package com.ralsalio.email.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.log.Logger;

import java.util.ArrayList;

public abstract class NewEmailBroadcastReceiver extends WakefulBroadcastReceiver {
    public static final String ACTION_NEW_EMAILS_RECEIVED = "ACTION_NEW_EMAILS_RECEIVED";
    public static final String EXTRA_FOLDER_NAME = "EXTRA_FOLDER_NAME";
    public static final String EXTRA_MAILBOX_IDCCAA = "EXTRA_MAILBOX_IDCCAA";
    private static final String TAG = NewEmailBroadcastReceiver.class.getName();
    /**
     * This key is private, so only notifyNewEmailsReceived can attach the list, and handleReceive
     * reads it back under the same key.
     */
    private static final String EXTRA_EMAILS = "EXTRA_EMAILS";
    private static final String EXTRA_TEST = "EXTRA_TEST";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Other actions are ignored, although register only subscribes to this one anyway.
                if (action.equals(ACTION_NEW_EMAILS_RECEIVED)) {
                    String test = intent.getStringExtra(EXTRA_TEST);
                    // The test extra takes precedence, so an intent carrying both a test string
                    // and emails only shows the toast. TextUtils.isEmpty treats null and the empty
                    // string alike, so an absent extra goes to handleReceive.
                    if (!TextUtils.isEmpty(test)) {
                        sendNotification(context, test);
                    } else {
                        handleReceive(context, intent);
                    }
                }
            }
        }
    }

    private void sendNotification(final Context context, final String test) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "received gcm notification  = " + test, Toast.LENGTH_LONG).show();
            }
        };
        handler.post(r);
    }

    private void handleReceive(Context context, Intent intent) {
        Logger.e(TAG, "handleReceive " + ACTION_NEW_EMAILS_RECEIVED);
        @SuppressWarnings("unchecked")
        ArrayList<Email> localEmails = (ArrayList<Email>) intent.getSerializableExtra(EXTRA_EMAILS);
        String mailboxIdccaa = intent.getStringExtra(EXTRA_MAILBOX_IDCCAA);
        String folderName = intent.getStringExtra(EXTRA_FOLDER_NAME);
        onNewEmailsReceived(localEmails, mailboxIdccaa, folderName);
    }

    /**
     * Broadcasts a "test" message; the receiver displays it in a toast.
     */
    public static void notifyNewEmailsReceived(Context context, String test) {
        Intent intent = new Intent(ACTION_NEW_EMAILS_RECEIVED);
        intent.putExtra(EXTRA_TEST, test);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Each argument maps onto the extra that handleReceive reads back. The subclass receives them
     * in a different order: emails, mailboxIdccaa, folderName.
     */
    public static void notifyNewEmailsReceived(Context context, String mailboxIdccaa, String folderName, ArrayList<Email> emails) {
        Intent intent = new Intent(ACTION_NEW_EMAILS_RECEIVED);
        intent.putExtra(EXTRA_EMAILS, emails);
        intent.putExtra(EXTRA_FOLDER_NAME, folderName);
        intent.putExtra(EXTRA_MAILBOX_IDCCAA, mailboxIdccaa);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ACTION_NEW_EMAILS_RECEIVED));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    /**
     * Called once for each accepted broadcast that is not a test. Any of the three values may be
     * null if the sender passed null.
     */
    protected abstract void onNewEmailsReceived(ArrayList<Email> emails, String mailboxIdccaa, String folderName);
}
