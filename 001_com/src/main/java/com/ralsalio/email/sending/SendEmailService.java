/*
 * Sends composed emails and manages their drafts. Each send is first stored in the local sending
 * table. If the network is up, the email is then posted through the mail web service on a
 * background scheduler. On success the row is deleted, the server thread id is set and registered
 * listeners are told; on failure the email is stored again and listeners get onError. Listeners
 * sit in one shared list that each send attempt adds to and removes from when it ends. Also builds
 * Email drafts from compose fields and counts unsent emails per mailbox or across all providers.
 */
package com.ralsalio.email.sending;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.CccGeneralException;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.LogErrorSubscriber;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.FromEmailAddress;
import com.ralsalio.email.OnEmailSentListener;
import com.ralsalio.email.rest.SendMailWebService;
import com.ralsalio.email.rest.entity.SendMailResponse;
import com.ralsalio.email.sending.db.SendingEmailDao;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.log.Logger;
import com.ralsalio.util.NetworkUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Guice keeps one instance per injector, so every caller of that injector shares the listener list
 * below.
 */
@Singleton
public class SendEmailService {
    private static final String TAG = SendEmailService.class.getName();

    @Inject
    SendMailWebService sendMailWebService;

    @Inject
    NetworkUtils networkUtils;

    @Inject
    CccDbHelper cccDbHelper;

    @Inject
    private EmailService emailService;

    @Inject
    private EmailFolderService emailFolderService;

    /**
     * A copy-on-write list lets the notify loops iterate while background sends add or remove
     * listeners, with no ConcurrentModificationException; each iteration sees a snapshot taken
     * when the loop starts.
     */
    private List<OnEmailSentListener> emailSentListeners = new CopyOnWriteArrayList<>();

    /***
     * Try to send all saved emails from local database.
     */
    public void sendSavedEmails() {
        // The DAO emits whole collections of unsent rows; the first flatMap splits each collection
        // into single EmailToSend items so they can be handled one by one.
        SendingEmailDao sendingEmailDao = cccDbHelper.getSendingEmailDao();

        sendingEmailDao.getAllUnsentEmails()
                .flatMap(emailToSendCollection -> Observable.from(emailToSendCollection))
                .flatMap(emailToSend -> {
                    Email emailDraft = emailToSend.getEmailDraft();

                    // A row without a draft is skipped: the empty observable emits nothing, so no
                    // send is attempted for it.
                    if (emailDraft == null) {
                        return Observable.empty();
                    } else {
                        // Fire-and-forget: the email is emitted before sending finishes. Each call
                        // also adds this listener to the shared list until that send ends.
                        tryToSendEmail(emailToSend, new OnEmailSentListener() {
                            @Override
                            public void onEmailSent(EmailToSend emailToSend) {
                                // Do nothing
                            }

                            @Override
                            public void onError(Exception exception) {
                                Logger.e(TAG, "tryToSendEmail onError", exception);
                            }

                            @Override
                            public void onEmailCanceled(EmailToSend emailToSend) {
                                Logger.d(TAG, "sendSavedEmails tryToSendEmail onEmailCanceled");
                            }

                            @Override
                            public void onEmailSendingPostponed(EmailToSend emailToSend) {
                                Logger.d(TAG, "sendSavedEmails tryToSendEmail onEmailSendingPostponed");
                            }
                        });

                        // The emitted item is ignored by the subscriber; only a failure of the
                        // unsent-email query reaches LogErrorAction.
                        return Observable.just(emailToSend);
                    }
                })
                .subscribe(emailToSend -> {
                    // Do nothing
                }, new LogErrorAction(TAG));
    }

    /**
     * The email is stored before the network check, so it stays in the sending table when offline
     * or when the send fails, and sendSavedEmails can retry it later. Offline, the listener gets
     * onEmailSendingPostponed and is never added to the shared list.
     */
    public void sendEmail(EmailToSend emailToSend, @Nullable OnEmailSentListener onEmailSentListener) {
        Logger.i(TAG, "Start sendEmail " + emailToSend);
        saveEmailSending(emailToSend);

        boolean isNetworkAvailable = networkUtils.isNetworkAvailable();

        if (!isNetworkAvailable) {
            Logger.i(TAG, "sendEmail No internet connection. Saving email.");
            if (onEmailSentListener != null) {
                onEmailSentListener.onEmailSendingPostponed(emailToSend);
            }
        } else {
            tryToSendEmail(emailToSend, onEmailSentListener);
        }
    }

    /**
     * The branch follows where the draft lives: a local draft goes straight to the server save
     * path, while a server draft goes through updateEmailDraft, which drops the server copy first.
     * getEmailDraft must not return null here, or the isLocalDraft call throws a
     * NullPointerException.
     */
    public void saveEmailDraft(EmailToSend emailToSend, @Nullable OnEmailSentListener onEmailSentListener) {
        Email emailDraft = emailToSend.getEmailDraft();
        if (emailDraft.isLocalDraft()) {
            Logger.d(TAG, "saveEmailDraft saveEmailDraftOnServer");
            Logger.d(TAG, "deleteEmailDraft saveEmailDraftOnServer updateEmailDraft");
            saveEmailDraftOnServer(emailToSend, onEmailSentListener);
        } else {
            Logger.d(TAG, "saveEmailDraft updateEmailDraft");
            Logger.d(TAG, "deleteEmailDraft saveEmailDraft updateEmailDraft");
            updateEmailDraft(emailToSend, onEmailSentListener);
        }
    }

    /**
     * The drafts-folder counter update runs on its own subscription, observed on the main thread;
     * it is not tied to the outcome of the send started right after it.
     */
    private void saveEmailDraftOnServer(EmailToSend emailToSend, @Nullable OnEmailSentListener onEmailSentListener) {
        emailFolderService.getDraftsFolder(emailToSend.getMailboxIdccaa())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(emailFolder -> {
                    emailFolderService.incrementUnreadEmails(emailToSend.getMailboxIdccaa(), emailFolder.getFolderId());
                }, new LogErrorAction(TAG));

        sendEmail(emailToSend, onEmailSentListener);
    }

    /***
     * Updates a saved email draft on server.
     * @param emailToSend - email send request.
     * @param onEmailSentListener - onResponse or onError listener.
     */
    public void updateEmailDraft(EmailToSend emailToSend, @Nullable OnEmailSentListener onEmailSentListener) {
        // The order matters: the old server draft and local row are deleted first, then
        // saveEmailDraftOnServer stores the row again through sendEmail and submits the new copy.
        Logger.d(TAG, "deleteEmailDraft updateEmailDraft");
        // Delete draft on server
        deleteEmailDraft(emailToSend);

        // Save updated email draft on server
        saveEmailDraftOnServer(emailToSend, onEmailSentListener);
    }

    /**
     * The drop result is only logged; neither a success nor a failure reaches any
     * OnEmailSentListener.
     */
    private void dropEmailDraft(EmailToSend emailToSend) {
        sendMailWebService.dropSendMail(emailToSend, new Response.Listener<SendMailResponse>() {
            @Override
            public void onResponse(SendMailResponse response) {
                Logger.d(TAG, "dropEmailDraft onResponse = " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "dropEmailDraft onErrorResponse", error);
            }
        });
    }

    /***
     * Adds email sent listener for further notifying.
     * @param onEmailSentListener - listener to add.
     */
    public void addEmailSentListener(@Nullable OnEmailSentListener onEmailSentListener) {
        // Null is ignored, so callers can pass the nullable listener straight through.
        if (onEmailSentListener != null) {
            emailSentListeners.add(onEmailSentListener);
        }
    }

    /***
     * Notifies all email sending listeners about sending error.
     * @param error - the error that occurred.
     */
    public void onEmailSendingError(Exception error) {
        // The error goes to every registered listener, including those of other sends still in
        // progress, not only the one whose send failed.
        Logger.e(TAG, "onEmailSendingError", error);
        for (OnEmailSentListener onEmailSentListener : emailSentListeners) {
            if (onEmailSentListener != null) {
                onEmailSentListener.onError(error);
            }
        }
    }

    /**
     * The sending row is deleted before anything else; map swaps the DAO result for the email, and
     * the thread id from the response is set before the listeners run, so onEmailSent already sees
     * it. If the delete fails, no listener hears of success and the error goes to the doOnError
     * step in tryToSendEmail.
     */
    private Observable<EmailToSend> onEmailSent(EmailToSend emailToSend, SendMailResponse response) {
        return cccDbHelper.getSendingEmailDao().deleteObservable(emailToSend)
                .map(page -> emailToSend)
                .doOnNext(emailToSend1 -> emailToSend1.setThreadId(response.getThreadId()))
                .doOnNext(emailToSend1 -> {
                    for (OnEmailSentListener onEmailSentListener : emailSentListeners) {
                        if (onEmailSentListener != null) {
                            onEmailSentListener.onEmailSent(emailToSend);
                        }
                    }
                });
    }

    /**
     * Gives the cancel to every listener currently registered.
     */
    public void onEmailCanceled(EmailToSend emailToSend) {
        for (OnEmailSentListener onEmailSentListener : emailSentListeners) {
            if (onEmailSentListener != null) {
                onEmailSentListener.onEmailCanceled(emailToSend);
            }
        }
    }

    private void tryToSendEmail(EmailToSend emailToSend, @Nullable OnEmailSentListener onEmailSentListener) {
        Logger.i(TAG, "tryToSendEmail Add email to sending queue");
        // Every send adds its listener to the list and removes it once this email is sent or has
        // failed, so the listener does not hear about later sends, errors and cancels.
        addEmailSentListener(onEmailSentListener);
        // "_ALL_" is the aggregate mailbox id that getUnsentEmailCountForMailbox also checks for.
        // It is swapped for the default provider's mailbox; if that lookup throws, the error is
        // logged and the send goes on with "_ALL_".
        String mailboxIdccaa = emailToSend.getMailboxIdccaa();
        if ("_ALL_".equals(mailboxIdccaa)) {
            try {
                emailToSend.setMailboxIdccaa(getDefaultMailToSendFrom().getMailboxIdccaa());
            } catch (CccGeneralException e) {
                Logger.e(TAG, e);
            }
        }
        // On success, onEmailSent deletes the row and notifies the listeners. On error, the email
        // is stored again and every listener gets onError. doOnTerminate runs on both paths, so
        // this send's listener is removed either way. subscribeOn moves the whole chain off the
        // caller's thread, and LogErrorSubscriber logs the error that ends it.
        sendMailWebService.sendMail(emailToSend)
            .flatMap(sendMailResponse -> onEmailSent(emailToSend, sendMailResponse))
            .doOnError(throwable -> {
                saveEmailSending(emailToSend);
                onEmailSendingError(new Exception(throwable));
            })
            .doOnTerminate(() -> emailSentListeners.remove(onEmailSentListener))
            .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
            .subscribe(new LogErrorSubscriber(TAG));
    }

    /**
     * Wraps the default email provider from EmailService; CccGeneralException from the lookup is
     * passed on to the caller.
     */
    public FromEmailAddress getDefaultMailToSendFrom() throws CccGeneralException {
        UserAccountProvider accountDetailsData = emailService.getDefaultEmailProvider();
        return new FromEmailAddress(accountDetailsData);
    }

    /**
     * The save result is only logged; a failed save is logged by LogErrorAction and not reported
     * to any listener.
     */
    private void saveEmailSending(EmailToSend email) {
        cccDbHelper.getSendingEmailDao().saveObservable(email)
                .subscribe(result -> {
                    Logger.d(TAG, "saveEmailSending emailDraft = " + email.getEmailDraft() + " \n emailToSend = " + email);
                }, new LogErrorAction(TAG));
    }

    /**
     * A random UUID string, so two local drafts made at once still get distinct ids.
     */
    public String generateLocalDraftId() {
        return UUID.randomUUID().toString();
    }

    public Email createOfflineEmailDraftToSend(FromEmailAddress fromMailboxAddress,
                                               ArrayList<EmailContact> to, ArrayList<EmailContact> cc, ArrayList<EmailContact> bcc, ArrayList<EmailContact> ccc,
                                               List<AttachmentDetails> attachmentDetails, String emailSubject, String emailBody, boolean isCccMode, String clearEmailBody) {
        Email newOfflineEmailDraft = mapEmailDraft(
                new Email(),
                fromMailboxAddress,
                to,
                cc,
                bcc,
                ccc,
                attachmentDetails,
                emailSubject,
                emailBody,
                isCccMode,
                clearEmailBody
        );

        // The "_ccc_outbox" folder is set after mapping, on top of whatever mapEmailDraft left in
        // the folder field.
        newOfflineEmailDraft.setFolder("_ccc_outbox");
        return newOfflineEmailDraft;
    }

    public Email mapEmailDraft(Email emailDraft, FromEmailAddress fromMailboxAddress,
                               ArrayList<EmailContact> to, ArrayList<EmailContact> cc, ArrayList<EmailContact> bcc, ArrayList<EmailContact> ccc,
                               List<AttachmentDetails> attachmentDetails, String emailSubject,
                               String emailBody, boolean isCccMode, String clearEmailBody) {

        // TextUtils.isEmpty is true for null or zero length, so only a draft with no id gets a new
        // one. Mapping the same draft again keeps its id.
        if (TextUtils.isEmpty(emailDraft.getLocalDraftId())) {
            emailDraft.setLocalDraftId(generateLocalDraftId());
        }

        Logger.d(TAG, "setToContactsWithData = " + to);
        emailDraft.setToContactsWithData(to);
        emailDraft.setCcContactsWithData(cc);
        emailDraft.setBccContactsWithData(bcc);
        emailDraft.setBodyClear(clearEmailBody);
        emailDraft.setCccContactList(ccc);
        emailDraft.setSenderEmail(fromMailboxAddress.getEmail());
        // The sender display name is set to the email address as well, not to a contact name.
        emailDraft.setSenderContactName(fromMailboxAddress.getEmail());
        // The receive date is reset to the current time on every mapping, so editing a draft moves
        // its date.
        emailDraft.setReceiveDate(new DateTime());
        // The attachment list is copied into a new ArrayList, so later adds or removes on the
        // caller's list do not change the draft's list.
        emailDraft.setAttachmentDetailsWithData(new ArrayList<>(attachmentDetails));
        emailDraft.setSubject(emailSubject);
        emailDraft.setBody(emailBody);
        emailDraft.setCcc(isCccMode);
        // The mailbox id comes from the sender address; tryToSendEmail later replaces it if it is
        // "_ALL_".
        emailDraft.setMailboxIdccaa(fromMailboxAddress.getMailboxIdccaa());

        return emailDraft;
    }

    /***
     * Delete saved draft from server or from local database.
     * @param emailToSend - email saved on server.
     */
    public void deleteEmailDraft(EmailToSend emailToSend) {
        Logger.d(TAG, "deleteEmailDraft");
        // Only a draft that also exists on the server is dropped there, and that drop runs
        // asynchronously. The local row is deleted in both cases, synchronously, and an
        // SQLException is logged, not thrown.
        if (!emailToSend.isOnlyLocalDraft()) {
            Logger.d(TAG, "deleteEmailDraft isOnlyLocalDraft");
            // Delete draft on server
            dropEmailDraft(emailToSend);
        }

        try {
            SendingEmailDao sendingEmailDao = cccDbHelper.getSendingEmailDao();
            sendingEmailDao.delete(emailToSend);
            Logger.d(TAG, "deleteEmailDraft getSendingEmailDao");
        } catch (SQLException e) {
            Logger.e(TAG, "deleteEmailDraft getSendingEmailDao().delete(emailToSend)", e);
        }
    }

    public long getUnsentEmailCountForMailbox(String selectedMailboxIdccaa) {
        long unreadMessageCount;
        // The aggregate id is matched ignoring case, so "_all_" also counts across every mailbox.
        if ("_ALL_".equalsIgnoreCase(selectedMailboxIdccaa)) {
            unreadMessageCount = getUnsentEmailCountForAllMailboxes();
            Logger.d(TAG, "getUnsentEmailCountForMailbox ALL_MAILBOXES_IDCCAA " + selectedMailboxIdccaa + " unreadMessageCount = " + unreadMessageCount);
        } else {
            unreadMessageCount = cccDbHelper.getSendingEmailDao().getUnsentEmailCountForMailbox(selectedMailboxIdccaa);
            Logger.d(TAG, "getUnsentEmailCountForMailbox " + selectedMailboxIdccaa + " unreadMessageCount = " + unreadMessageCount);
        }

        return unreadMessageCount;
    }

    private long getUnsentEmailCountForAllMailboxes() {
        // The count covers the mailboxes of the providers that the user service lists.
        return cccDbHelper.getSendingEmailDao().getUnsentEmailCountForAllMailboxes(emailService.userService.getEmailProviders());
    }
}
