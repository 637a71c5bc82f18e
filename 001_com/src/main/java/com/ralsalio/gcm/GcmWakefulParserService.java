/*
 * Handles an incoming GCM intent on the IntentService worker thread. It sorts the intent by
 * message type, and for ordinary messages parses the JSON in the content extra into a
 * GcmEmailMessage. An email message triggers a folder refresh for its mailbox. If the mailbox
 * belongs to one of the current user's email providers, that email is also fetched by folder and
 * uid, mapped through the email DAO, and then announced by a notification and a broadcast. The
 * handler blocks on a latch until the fetch ends, and only then hands the intent back to
 * GcmBroadcastReceiver.
 */
package com.ralsalio.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.receiver.NewEmailBroadcastReceiver;
import com.ralsalio.gcm.entity.GcmEmailMessage;
import com.ralsalio.log.Logger;
import com.ralsalio.notifications.NotificationService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.codehaus.jackson.map.ObjectMapper;

import roboguice.service.RoboIntentService;

import rx.functions.Action1;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for
 * this service while the service does its work. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmWakefulParserService extends RoboIntentService {
    /**
     * Extra key whose value holds the JSON text that is mapped to GcmEmailMessage.
     */
    private static final String GCM_EXTRA_CONTENT = "content";
    @Inject
    private EmailService emailService;

    @Inject
    private CccDbHelper cccDbHelper;

    @Inject
    private EmailFolderService emailFolderService;

    @Inject
    private NotificationService notificationService;

    private static final String TAG = GcmWakefulParserService.class.getName();

    private GoogleCloudMessaging gcm;

    /**
     * Built in onCreate, as is gcm, so both are ready before any onHandleIntent call.
     */
    private ObjectMapper objectMapper;

    public GcmWakefulParserService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        objectMapper = new ObjectMapper();
        gcm = GoogleCloudMessaging.getInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Logger.i(TAG, "Received: " + extras.toString());

        // Filter messages based on message type. Since it is likely that GCM
        // will be extended in the future with new message types, just ignore
        // any message types you're not interested in, or that you don't
        // recognize.
        String messageType = gcm.getMessageType(intent);

        // The finally block releases the wake lock on every branch, even when parsing throws.
        try {
        if (messageType == null) {
            // Not a received message (a registration result, say): nothing to show.
            logGcmAction(this, " not a gcm message: " + intent.getAction());
        } else if (!extras.isEmpty()) {  // has effect of unparcelling Bundle

            // Only MESSAGE_TYPE_MESSAGE leads to any work; send errors, deleted-message notices
            // and unknown types are just logged.
            switch (messageType) {
                case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                    logGcmAction(this, "Send error: " + extras.toString());
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_DELETED:
                    logGcmAction(this, "Deleted messages on server: " + extras.toString());
                    break;
                case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                    parseGcmMessage(this, extras);
                    break;
                default:
                    logGcmAction(this, " unknown message type = " + messageType);
            }
        } else {
            logGcmAction(this, " the gcm notification extras were empty ");
        }
        } finally {
            Logger.i(TAG, "Completed service @ " + SystemClock.elapsedRealtime());
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void logGcmAction(Context context, String message) {
        Logger.d(TAG, "logGcmAction " + message);
    }

    private void parseGcmMessage(Context context, Bundle gcmExtras) {

        try {
            // A missing or empty content extra ends handling quietly, with no fetch and no
            // notification.
            final String content = gcmExtras.getString(GCM_EXTRA_CONTENT);
            Logger.d(TAG, "parseGcmMessage content = " + content);
            if (TextUtils.isEmpty(content)) {
                return;
            }

            // Malformed JSON throws an IOException, since Jackson's parse and mapping exceptions
            // extend it. It is logged below rather than propagated, so the intent is still
            // completed.
            GcmEmailMessage gcmEmailMessage = objectMapper.readValue(content, GcmEmailMessage.class);
            Logger.d(TAG, "parseGcmMessage parsed gcmEmailMessage = " + gcmEmailMessage);

            if (gcmEmailMessage != null) {
                // Messages that parse but are not email messages are dropped.
                if (gcmEmailMessage.isEmailMessage()) {
                    onNewEmailReceived(context, gcmEmailMessage);
                }
            }

        } catch (IOException e) {
            Logger.e(TAG, "parseGcmMessage", e);
        }

    }

    private void onNewEmailReceived(Context context, GcmEmailMessage gcmEmailMessage) {
        // The folder refresh is subscribed but not awaited here, and its errors are only logged.
        emailFolderService.refreshFoldersForMailbox(gcmEmailMessage.getIdccaa()).subscribe(new NoAction(), new LogErrorAction(TAG));
        Logger.d(TAG, "onNewEmailReceived " + gcmEmailMessage);
        loadEmailOnGcmMessageReceived(context, gcmEmailMessage);
    }

    public void loadEmailOnGcmMessageReceived(Context context, GcmEmailMessage gcmEmailMessage) {
        Logger.d(TAG, "delayedGetEmailByIdOldIosImplementation loadEmailOnGcmMessageReceived");
        if (gcmEmailMessage != null) {

            Logger.d(TAG, "onNewEmailReceived 1 " + emailService.userService.getEmailProviders() + " " + gcmEmailMessage.getIdccaa());

            // need to check in here that the email corresponds to an email account managed by this user
            boolean isCurrentUserMailbox = Stream.of(emailService.userService.getEmailProviders())
                    .map(emailUserPackage -> emailUserPackage.getIdccaa())
                    .anyMatch(idccaa -> idccaa.equals(gcmEmailMessage.getIdccaa()));

            if (isCurrentUserMailbox) {
                Logger.d(TAG, "onNewEmailReceived 3");
                // The latch keeps onHandleIntent from returning, and so from completing the
                // wakeful intent, until the fetch chain terminates. Without it the service could
                // finish and release the wake lock while the email is still loading.
                final CountDownLatch done = new CountDownLatch(1);
                emailService.getEmailById(gcmEmailMessage.getIdccaa(), gcmEmailMessage.getFolder(), gcmEmailMessage.getUid())
                        .observeOn(DataLoader.getBackgroundHandlerScheduler())
                        .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                        .map(DataLoader.saveToDb(cccDbHelper.getEmailDao()))
                        .observeOn(DataLoader.mainThreadScheduler())
                        .doOnTerminate(done::countDown)
                        .subscribe(new Action1<Email>() {
                            @Override
                            public void call(Email fetchedEmail) {
                                // A null email produces neither a notification nor a broadcast.
                                if (fetchedEmail != null) {
                                    notifyNewEmailsReceived(gcmEmailMessage, fetchedEmail);
                                }
                            }
                        }, new LogErrorAction(TAG));
                try {
                    done.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and lets the method return; the finally block in
                    // onHandleIntent still completes the intent.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private void notifyNewEmailsReceived(GcmEmailMessage gcmEmailMessage, Email fetchedEmail) {
        Logger.d(TAG, "onNewEmailReceived notifyNewEmailsReceived {}", gcmEmailMessage);

        // The broadcast takes a list, so the single fetched email is wrapped in a one-element
        // list.
        ArrayList<Email> newEmails = new ArrayList<>();
        newEmails.add(fetchedEmail);

        notificationService.showNewEmailsReceivedNotification(fetchedEmail, gcmEmailMessage.getIdccaa());
        NewEmailBroadcastReceiver.notifyNewEmailsReceived(this, gcmEmailMessage.getIdccaa(), gcmEmailMessage.getFolder(), newEmails);
    }

}
