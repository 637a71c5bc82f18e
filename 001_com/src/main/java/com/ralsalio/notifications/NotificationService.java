/*
 * Builds and posts Android notifications for new emails, one per mailbox id.
 * showNewEmailsReceivedNotification stores each email at the front of that mailbox's list in
 * emailMap. For a one-element list it posts a big-text notification with delete and reply actions;
 * for a longer list it posts an inbox-style summary with one line per email, each time following
 * the logged-in account's settings. Notification ids and request codes are NOTIFICATION_ID_APP
 * plus the mailbox id's hash, so each post replaces the mailbox's earlier one. Dismissal sends a
 * broadcast to NotificationBroadcastReceiver, which removes the mailbox's list, and logout cancels
 * all notifications and clears the map.
 */
package com.ralsalio.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.TypedValue;
import android.view.View;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.user.UserService;
import com.ralsalio.user.login.UserAuthenticationReceiver;
import com.ralsalio.util.CustomCountDownTimer;
import com.ralsalio.util.StringUtils;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;

/**
 * One shared instance holds the per-mailbox email lists and the sound flag across calls. The
 * onUserLoggedIn and onUserLoggedOut overrides below are its login and logout callbacks.
 */
@Singleton
public class NotificationService extends UserAuthenticationReceiver {

    private static final String TAG = NotificationService.class.getCanonicalName();
    /**
     * This base value plus idccaa.hashCode() gives each mailbox's notification id and
     * PendingIntent request code; the sum wraps on int overflow. For example, an id of "a" (hash
     * 97) gives 19833991.
     */
    public static final int NOTIFICATION_ID_APP = 19833894;
    private static final int NOTIFICATION_ID_NEW_EMAILS = 19833895;
    /**
     * Extra key for the mailbox id on the dismissal broadcast, read back by
     * NotificationBroadcastReceiver.
     */
    public static final String EXTRA_IDCCA = "EXTRA_IDCCA";
    public static final String EXTRA_REPLY = "EXTRA_REPLY";
    public static final String EXTRA_DELETE = "EXTRA_DELETE";
    @Inject
    private NotificationManager notificationManager;
    @Inject
    private CccDbHelper cccDbHelper;
    private static final String APP_KEY_GROUP = "APP_KEY_GROUP";
    private final CustomCountDownTimer countDownTimer = new CustomCountDownTimer();
    /**
     * After each showNewEmailsReceivedNotification call, this is the same list object as the map
     * entry for the mailbox just handled.
     */
    private ArrayList<Email> emailArrayList = new ArrayList<Email>();
    /**
     * Maps a mailbox id to its pending emails, newest first. NotificationBroadcastReceiver mutates
     * it through getEmailMap, and onUserLoggedOut clears it.
     */
    private Map<String, ArrayList<Email>> emailMap = new HashMap<String, ArrayList<Email>>();
    /**
     * While true, no sound is added to new notifications. Cleared only by the timer started when
     * a notification gets sound.
     */
    private boolean timerIsStarting = false;
    private final UserService userService;
    private Context context;

    @Inject
    public NotificationService(final Context context, final UserService userService) {
        super(context);
        // The stored context is used to build every Intent and PendingIntent and to read string
        // resources.
        this.context = context;
        this.userService = userService;

    }

    /*
    *
    *   Intent
    * */
    private Intent getOpenNewEmailIntent(final Email newEmail) {
        // Opens MainStartActivity with one email under EXTRA_NEW_EMAIL. NEW_TASK allows the start
        // from a notification, outside any activity, and CLEAR_TOP removes activities above an
        // existing instance.
        final Class<?> openActivity = MainStartActivity.class;
        final Intent intent = new Intent(context, openActivity);
        intent.addCategory("CATEGORY_NEW_EMAIL");
        intent.putExtra("EXTRA_NEW_EMAIL", newEmail);
        // the FLAG_ACTIVITY_SINGLE_TOP will make the activity receive newIntent
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Logger.d(TAG, "getOpenNewEmailIntent" + intent);
        return intent;
    }

    private Intent getOpenNewEmailIntent(final ArrayList<Email> newEmails) {
        final Class<?> openActivity = MainStartActivity.class;
        final Intent intent = new Intent(context, openActivity);
        // The category differs from the single-email intent, so the activity can tell the two
        // apart. The whole list travels as one Serializable extra.
        intent.addCategory("CATEGORY_NEW_EMAILs");

        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_NEW_EMAILS", newEmails);

        intent.putExtras(bundle);

        // the FLAG_ACTIVITY_SINGLE_TOP will make the activity receive newIntent
         intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Logger.d(TAG, "onNewEmailReceived getOpenNewEmailIntent list" + intent);
        return intent;
    }

    private Intent getReplyNewEmailIntent(final Email newEmail) {
        final Class<?> openActivity = MainStartActivity.class;
        final Intent intent = new Intent(context, openActivity) ;
        intent.addCategory("CATEGORY_REPLY_NEW_EMAIL");
        // The reply and delete intents carry the email under their own extra keys and categories.
        intent.putExtra(EXTRA_REPLY, newEmail);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Logger.d(TAG, "onNewEmailReceived getReplyNewEmailIntent list" + intent);
        return intent;
    }


    private Intent getDeleteNewEmailIntent(final Email newEmail) {
        final Class<?> openActivity = MainStartActivity.class;
        final Intent intent = new Intent(context, openActivity) ;
        intent.addCategory("CATEGORY_DELETE_NEW_EMAIL");
        intent.putExtra(EXTRA_DELETE, newEmail);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Logger.d(TAG, "onNewEmailReceived getReplyNewEmailIntent list" + intent);
        return intent;
    }

    /*
    *
    * Pending Intent
    * */
    private PendingIntent getOpenNewEmailPendingIntent(final ArrayList<Email> newEmails, final int requestCodeId) {
        PendingIntent intent;
        // More than one email opens the list intent; otherwise element 0 is used, so the list must
        // not be empty, or get(0) throws. FLAG_CANCEL_CURRENT cancels any matching PendingIntent
        // before creating the new one.
        if(newEmails.size() > 1) {
            Intent openEmailIntent = getOpenNewEmailIntent(newEmails);
            // The PendingIntent created just for this log line is cancelled and replaced by the
            // getActivity call below, because that call also uses FLAG_CANCEL_CURRENT.
            Logger.d(TAG, "onNewEmailReceived getOpenNewEmailIntent1" + PendingIntent.getActivity(context, requestCodeId, openEmailIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT));

            // getComponent is set because the intent was built with an explicit class, so
            // getClassName does not hit null here.
            Logger.i(TAG, "starting activity " + openEmailIntent + " " + openEmailIntent.getComponent().getClassName());
            intent = PendingIntent.getActivity(context, requestCodeId, openEmailIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);


        } else {
            final Intent openEmailIntent = getOpenNewEmailIntent(newEmails.get(0));
            Logger.d(TAG, "onNewEmailReceived getOpenNewEmailIntent2" + PendingIntent.getActivity(context, requestCodeId, openEmailIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT));
            ComponentName componentName = openEmailIntent.getComponent();
            if (componentName  != null) {
                String cls = componentName.getClassName();
                Logger.i(TAG, "starting activity {0} {1}", openEmailIntent, cls);
            }

            intent = PendingIntent.getActivity(context, requestCodeId, openEmailIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return intent;
    }

    private PendingIntent getReplyNewEmailPendingIntent(final Email newEmail, final int requestCodeId) {
        // The reply, delete and content PendingIntents share one request code but use different
        // intent categories. Android compares categories when matching PendingIntents, so these do
        // not replace each other.
        final PendingIntent intent = PendingIntent.getActivity(context, requestCodeId, getReplyNewEmailIntent(newEmail), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        return intent;
    }

    private PendingIntent getDeleteNewEmailPendingIntent(final Email newEmail, final int requestCodeId) {
        final PendingIntent intent = PendingIntent.getActivity(context, requestCodeId, getDeleteNewEmailIntent(newEmail), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        return intent;
    }

    /*
    *
    *
    * Notification Builder
    * */
    private NotificationCompat.Builder getOpenNewEmailNotificationBuilder(final ArrayList<Email> newEmails, final int requestCodeId, final int smallIconId) {
        // TODO Have to set the icon properly so that big icon is shown instead of small one
        BitmapFactory.decodeResource(context.getResources(), smallIconId);

        // Shared base for both display paths. The content intent depends on list size, the delete
        // intent is built from the first, newest email's mailbox id, and the group summary flag
        // sets the notification up as its group's summary.
        return (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                        .setSmallIcon(smallIconId)
                .setContentIntent(getOpenNewEmailPendingIntent(newEmails, requestCodeId))
                .setDeleteIntent(getDeleteIntent(newEmails.get(0)))
                .setGroup( APP_KEY_GROUP ) //This will group the notifications together
                .setGroupSummary(true); //This marks this notification as the overview
    }

    /**
     * Builds the broadcast that NotificationBroadcastReceiver receives when the user dismisses the
     * notification. Its request code uses the same formula as the notification id, so there is one
     * dismissal PendingIntent per mailbox, and FLAG_CANCEL_CURRENT replaces the previous one.
     */
    protected PendingIntent getDeleteIntent(Email email) {
        Intent intent= new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(NotificationBroadcastReceiver.ACTION_NOTIFICATION_CANCELLED);
        intent.putExtra(NotificationService.EXTRA_IDCCA, email.getMailboxIdccaa());
        Logger.d(TAG, "ACTION_NOTIFICATION_CANCELLED idcca = " + email.getMailboxIdccaa());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID_APP + String.valueOf(email.getMailboxIdccaa()).hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }


    /**
     * NotificationManager.cancelAll removes every notification this app has posted, not only the
     * email ones.
     */
    public void cancelAllNotifications() {
        new CccNotificationManager(context).cancelAllNotifications();
    }

    /*
    *
    * CccNotificationManager
     */

    public void cancelNotification(final String idccaa) {
        // Cancels by the same id formula used for posting, so only that mailbox's notification
        // goes away.
        new CccNotificationManager(context, idccaa).cancelNotification();
    }

    /**
     * Entry point for a newly arrived email. For example, two calls with the same idCcaa leave the
     * list as [second, first]; the second call then takes the summary path, which lists both.
     */
    public void showNewEmailsReceivedNotification(final Email newEmail, final String idCcaa) {

        // Both branches leave emailArrayList as the map's list with newEmail at index 0. In the
        // first branch, put only stores the same object again.
        if (emailMap.containsKey(idCcaa)) {
            emailArrayList = emailMap.get(idCcaa);
            emailArrayList.add(0, newEmail);
            emailMap.put(idCcaa, emailArrayList);

        } else {
            emailArrayList = new ArrayList<Email>();
            emailArrayList.add(0, newEmail);
            emailMap.put(idCcaa, emailArrayList);
        }
        final ArrayList<Email> data = emailArrayList;
        Logger.i(TAG, "onNewEmailReceived showNewEmailsReceivedNotification " + data);
        // After the add above the list always has at least one element, so the else branch is not
        // reached from this method.
        if (data != null && data.size() > 0) {
            // This email is used only when the list has exactly one element, so it is that single
            // email.
            final Email newestEmail = data.get(data.size() -1);
            final Optional<UserAccountProvider> emailProvider = userService.getEmailProvider(idCcaa);
            if (data.size() > 1) {
                displayNotificationForEmailsSet(data, emailProvider, idCcaa);
            } else {
                String senderContactName = "";
                String senderEmail = "";
                final UserAccount userAccount = userService.getLoggedInAccount();
                // Ccc emails follow the Ccc notification settings and other emails follow the
                // plain email settings. A hide-sender setting leaves the title and sender empty.
                if (newestEmail.isCcc() && userAccount.hasSettingNotificationCcc()) {
                    if (userAccount.hasSettingShowCccAvatar()) {
                        // TODO Not used yet
                    }
                    if(userAccount.hasSettingNotificationCccHideSender()) {
                        senderContactName = "";
                        senderEmail = "";

                    } else {
                        senderContactName = newestEmail.getSenderContactName();
                        senderEmail = newestEmail.getSenderEmail();
                    }

                    if (userAccount.hasSettingShowCccEmail()) {
                    }

                    displayNotificationForOneEmail(data, newestEmail, senderContactName, senderEmail, idCcaa, emailProvider);
                } else if (!newestEmail.isCcc() && userAccount.hasSettingNotificationEmail()) {

                    if(userAccount.hasSettingNotificationEmailHideSender()) {
                        senderContactName = "";
                        senderEmail = "";

                    } else {
                        senderContactName = newestEmail.getSenderContactName();
                        senderEmail = newestEmail.getSenderEmail();
                    }

                    displayNotificationForOneEmail(data, newestEmail, senderContactName, senderEmail, idCcaa, emailProvider);

                } else {
                    // No notification is posted when the matching setting is off.
                    Logger.e(TAG, "showNewEmailsReceivedNotification all settings disable showing of email notifications for emails :  " + data);
                }
            }
        } else {
            Logger.e(TAG, "showNewEmailsReceivedNotification data size is 0 ... data = " + data);
        }
    }

    /**
     * Posts the single-email notification. The title is the sender name, and the text and ticker
     * are the subject. On API 20 and above, the expanded text is the body cut by
     * StringUtils.subStringWDots to 150; below it, it is the subject. The summary line shows the
     * provider's address when there is one.
     */
    private void displayNotificationForOneEmail(final ArrayList<Email> newEmails, final Email newestEmail, final String senderContactName, final String senderEmail, final String idCcaa, final Optional<UserAccountProvider> emailProvider) {
        Logger.d(TAG, "displayNotificationForOneEmail senderContactName = " + senderContactName + " senderEmail = " + senderEmail);
    if (newEmails != null && newEmails.size() > 0) {
        final NotificationCompat.Builder builder = (NotificationCompat.Builder) getOpenNewEmailNotificationBuilder(newEmails, NOTIFICATION_ID_APP + idCcaa.hashCode(), R.drawable.c_icon_notification_small)
                .setAutoCancel(true)
                .setContentTitle(senderContactName)
                .setContentText(newestEmail.getSubject())
                .setCategory(NotificationCompat.CATEGORY_EMAIL)
                .setTicker(newestEmail.getSubject())
                 .setStyle(new android.support.v4.app.NotificationCompat.BigTextStyle()
                                .setBigContentTitle(senderContactName)
                                .bigText(Build.VERSION.SDK_INT >= 20 ? StringUtils.subStringWDots(newestEmail.getBodyClear(), 150) : newestEmail.getSubject())
                                .setSummaryText(emailProvider.isPresent() ? emailProvider.get().getEmail() : ""));

        // With a provider, its address becomes the sub-text and a mailto person. The default
        // folder's unread count becomes the badge number, but only when the DAO returns one.
        if (emailProvider.isPresent()) {
            final UserAccountProvider userAccountProvider = emailProvider.get();
            builder.setSubText(userAccountProvider.getEmail());
            builder.addPerson("mailto:" + userAccountProvider.getEmail());

            cccDbHelper.getEmailFolderDao().getUnreadCountForMailboxDefaultFolder(idCcaa)
                    .ifPresent(new Consumer<Long>() {
                        @Override
                        public void accept(Long value) {
                            builder.setNumber(value.intValue());
                        }
                    });
        }
        // Delete and reply both act on element 0, the newest email.
        final PendingIntent trashIntent = getDeleteNewEmailPendingIntent(newEmails.get(0), NOTIFICATION_ID_APP + idCcaa.hashCode());
        builder.addAction(R.drawable.trash_icon, "DELETE", trashIntent);

        final PendingIntent pIntent = getReplyNewEmailPendingIntent(newEmails.get(0), NOTIFICATION_ID_APP + idCcaa.hashCode());
        builder.addAction(R.drawable.reply_icon, "Reply", pIntent );

        // Only a post made while the flag is clear gets the default sound; the flag is then set,
        // so later posts stay silent until the timer's action clears it.
        if (!timerIsStarting) {
            timerIsStarting = true;
            countDownTimer.onFinish(new Action0() {
                @Override
                public void call() {
                    timerIsStarting = false;
                }
            }, 1500L, 1500L);

            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // The same notification is built and posted once per list element under one id, so each
        // post replaces the one before it. From showNewEmailsReceivedNotification the list has one
        // element, so this posts once.
        for (Email email : newEmails) {
            Notification notification = builder.build();

            // bigContentView is filled in by build(). Its text2 line is set to the subject at 16sp
            // and made visible.
            if (Build.VERSION.SDK_INT >= 20 && notification.bigContentView != null) {
                notification.bigContentView.setTextViewText(android.R.id.text2, newestEmail.getSubject());
                notification.bigContentView.setViewVisibility(android.R.id.text2, View.VISIBLE);
                notification.bigContentView.setTextViewTextSize(android.R.id.text2, TypedValue.COMPLEX_UNIT_SP, 16);
            }

            notificationManager.notify(NOTIFICATION_ID_APP + idCcaa.hashCode(), notification);
        }
    }
    }

    /**
     * Posts the inbox-style summary. For example, three emails give the title "3 " followed by the
     * new_messages string.
     */
    protected void displayNotificationForEmailsSet(final ArrayList<Email> newEmails, final Optional<UserAccountProvider> emailProvider, final String idCcaa) {
        final UserAccount userAccount = userService.getLoggedInAccount();
        final String ticketContent = newEmails.size() + " " + context.getResources().getString(R.string.new_messages);
        final NotificationCompat.Builder builder = getOpenNewEmailNotificationBuilder(newEmails, NOTIFICATION_ID_APP + idCcaa.hashCode(), R.drawable.c_icon_notification_small);
        builder.setContentTitle(ticketContent);

        if (emailProvider.isPresent()) {
            final UserAccountProvider userAccountProvider = emailProvider.get();
            builder.setSubText(userAccountProvider.getEmail());
                // Here the unread count goes into the content info as text, not into the badge
                // number, which the loop below sets.
                cccDbHelper.getEmailFolderDao().getUnreadCountForMailboxDefaultFolder(idCcaa)
                        .ifPresent(new Consumer<Long>() {
                            @Override
                            public void accept(Long value) {
                                builder.setContentInfo(value + "");
                            }
                        });
        }

        // The timer's finish action clears the flag again.
        if (!timerIsStarting) {
            timerIsStarting = true;
            countDownTimer.onFinish(new Action0() {
                @Override
                public void call() {
                    timerIsStarting = false;
                }
            }, 1500L, 1500L);
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }

        // The summary text set here is replaced in the provider loop below whenever the account
        // has any providers.
        android.support.v4.app.NotificationCompat.InboxStyle inboxStyle = new android.support.v4.app.NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(ticketContent);
        inboxStyle.setSummaryText("");
        builder.setStyle(inboxStyle);

        // setNumber is overwritten on each pass. For example, three emails leave the number at 3.
        int index = 0;
        boolean lineAdded = false;
        for (Email email : newEmails) {
            index++;
            builder.setNumber(index);
            // A Ccc email with hidden sender shows only the confidential label. Otherwise its
            // sender name comes first, and a plain email's line uses its subject instead of the
            // label.
            if (email.isCcc() && userAccount.hasSettingNotificationCcc()) {

                if (userAccount.hasSettingShowCccAvatar()) {
                    // TODO add avatar
                }
                if(userAccount.hasSettingNotificationCccHideSender()) {
                    inboxStyle.addLine(context.getString(R.string.confidential_email));
                } else {
                    inboxStyle.addLine(email.getSenderContactName() + " " + context.getString(R.string.confidential_email));
                }
                lineAdded = true;
            }

            else if (!email.isCcc() && userAccount.hasSettingNotificationEmail()) {
                    if(userAccount.hasSettingNotificationEmailHideSender()) {
                        inboxStyle.addLine(email.getSubject());
                    } else {
                        inboxStyle.addLine(email.getSenderContactName() + " " + email.getSubject());
                    }
                    lineAdded = true;
                }

            else {
                Logger.e(TAG, "showNewEmailsReceivedNotification all settings disable showing of email notifications for emails :  ");
            }
        }

        // Joins the addresses of every provider whose idccaa equals idCcaa; for example, two
        // matching providers give "a, b". It is reset on each pass, so the final text is the full
        // join, or null if none match.
        String summaryContnet = null;
        List<UserAccountProvider> userAccountProviderArrayList = userService.getLoggedInAccount().getEmailProviders();
        for (UserAccountProvider userAccountProvider : userAccountProviderArrayList) {
            if(idCcaa.equals(userAccountProvider.getIdccaa())) {
                    if(summaryContnet == null) {
                        summaryContnet = userAccountProvider.getEmail();
                    } else {
                        summaryContnet = summaryContnet + ", " + userAccountProvider.getEmail();
                    }
                }

            inboxStyle.setSummaryText(summaryContnet);
        }
            builder.setAutoCancel(true);
        // Posted when the settings let at least one of the e-mails add a line.
        if(lineAdded) {
            notificationManager.notify(NOTIFICATION_ID_APP + idCcaa.hashCode(), builder.build());
        }
    }

    @Override
    public void onUserLoggedIn(final UserAccount userAccount) {
    }

    /**
     * Cancelling and clearing together keeps a later user's first notification from listing the
     * previous user's emails.
     */
    @Override
    public void onUserLoggedOut(final UserAccount userAccount) {
        cancelAllNotifications();
        emailMap.clear();
    }

    /**
     * Gets the system NotificationManager itself, so it works with only a Context. Use the
     * constructor that takes idccaa before calling cancelNotification; the other one leaves it
     * null, and hashCode would then throw.
     */
    public static class CccNotificationManager {
        private final Context context;
        private NotificationManager notificationManager;
        private String idccaa;

        public CccNotificationManager(final Context context) {
            this.context = context;
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        public CccNotificationManager(final Context context, final String idccaa) {
            this.context = context;
            this.idccaa = idccaa;
            this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        public void cancelAllNotifications() {
            notificationManager.cancelAll();
        }

        public void cancelNotification() {
            notificationManager.cancel(NOTIFICATION_ID_APP + idccaa.hashCode());
        }
    }

    /**
     * Returns the live map, not a copy, so NotificationBroadcastReceiver's removal changes this
     * service's state directly.
     */
    public Map<String, ArrayList<Email>> getEmailMap() {
        return emailMap;
    }
}
