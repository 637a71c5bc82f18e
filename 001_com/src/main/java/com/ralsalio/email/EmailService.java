/*
 * Carries out the user's mailbox actions on emails: reading, flagging, trashing, archiving,
 * moving, read-later and content download. Each action changes local state (the email table, the
 * body store or the per-folder unread counters kept by EmailFolderService) and sends the matching
 * request to the server. Flag changes go through setFlagMessagesAndUpdateFolders, which reloads
 * the folder list five seconds after a request completes. Content is read from the local body
 * store first, and the network fetch also updates the stored email record. Most fire-and-forget
 * chains send errors to LogErrorAction or LogErrorSubscriber, and the rest hand back lazy
 * Observables that do nothing until subscribed.
 */
package com.ralsalio.email;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.CccGeneralException;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.LogErrorSubscriber;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.datatransformactions.ReadLaterActionServiceImpl;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.EmailDao;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.dataloader.EmailDataLoader;
import com.ralsalio.email.db.entity.DroppedCccEmail;
import com.ralsalio.email.rest.DropCccMailWebService;
import com.ralsalio.email.rest.GetContentMessageWebService;
import com.ralsalio.email.rest.GetNewEmailsWebService;
import com.ralsalio.email.rest.ListEmailsStatusWebService;
import com.ralsalio.email.rest.ListEmailsWebService;
import com.ralsalio.email.rest.MessageFlag;
import com.ralsalio.email.rest.SetFlagMessageListWebService;
import com.ralsalio.email.rest.UpdateEmailsStateWebService;
import com.ralsalio.email.rest.entity.EmailData;
import com.ralsalio.email.rest.entity.GetContentMessageResponse;
import com.ralsalio.email.rest.entity.GetContentMessageUpdatedFields;
import com.ralsalio.email.rest.entity.ListEmailsResponse;
import com.ralsalio.email.rest.entity.ListEmailsStatusResponse;
import com.ralsalio.email.rest.entity.SetFlagMessagesListResponse;
import com.ralsalio.email.rest.entity.folders.MoveMailResponse;
import com.ralsalio.email.rest.folders.MoveMailWebService;
import com.ralsalio.email.ui.EmailListFilteringService;
import com.ralsalio.email.ui.attachments.AttachmentService;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.CccRemoteErrorException;
import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Transformer;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.observables.GroupedObservable;
import rx.util.async.Async;

@Singleton
public class EmailService {
    public static final String ALL_MAILBOXES_IDCCAA = "_ALL_";
    private static final String TAG = EmailService.class.getName();
    /**
     * Page size in emails. The field is static and not final, so an assignment anywhere changes it
     * for every reader of the class.
     */
    public static long EMAIL_PAGE_SIZE = 50;

    /**
     * Collaborators are injected into fields. The public and package-private ones can also be
     * assigned from outside the class.
     */
    @Inject
    public UpdateEmailsStateWebService updateEmailsStateWebService;
    @Inject
    public ListEmailsStatusWebService listEmailsStatusWebService;
    @Inject
    public EmailDataLoader emailDataLoader;
    @Inject
    public GetNewEmailsWebService getNewEmailsWebService;
    @Inject
    public CccDbHelper cccDbHelper;
    @Inject
    public UserService userService;
    @Inject
    ListEmailsWebService listEmailsWebService;
    @Inject
    GetContentMessageWebService getContentMessageWebService;
    @Inject
    MoveMailWebService moveMailWebService;
    @Inject
    private SetFlagMessageListWebService setFlagMessageListWebService;
    @Inject
    private DropCccMailWebService dropCccMailWebService;
    @Inject
    private EmailFolderService emailFolderService;
    @Inject
    private AttachmentService attachmentService;

    @Inject
    ReadLaterActionServiceImpl readLaterActionService;



    /**
     * Takes the first provider in the order userService.getEmailProviders returns them. When that
     * list is empty it throws CccGeneralException instead of returning null.
     */
    public UserAccountProvider getDefaultEmailProvider() throws CccGeneralException {
        List<UserAccountProvider> emailProviders = userService.getEmailProviders();

        if (emailProviders.size() > 0) {
            return emailProviders.get(0);
        } else {
            throw new CccGeneralException("Cannot find any email provider");
        }
    }

    /**
     * Does a linear scan for the provider whose idccaa equals the argument (case-sensitive
     * String.equals). When nothing matches, including when mailboxIdccaa is null, it builds a
     * FromEmailAddress from an empty first argument and the given idccaa, so callers get an object
     * in every case.
     */
    public FromEmailAddress getEmailForProvider(String mailboxIdccaa) {
        List<UserAccountProvider> emailProviders = userService.getEmailProviders();
        FromEmailAddress fromEmailAddress;

        for (UserAccountProvider accountDetailsData : emailProviders) {
            Logger.d(TAG, "getEmailForProvider mailboxIdccaa = " + mailboxIdccaa + " accountDetailsData.getIdccaa() = " + accountDetailsData.getIdccaa());
            if (accountDetailsData.getIdccaa().equals(mailboxIdccaa)) {
                fromEmailAddress = new FromEmailAddress(accountDetailsData);
                return fromEmailAddress;
            }
        }

        fromEmailAddress = new FromEmailAddress("", mailboxIdccaa);
        return fromEmailAddress;
    }

    /**
     * Returns one FromEmailAddress per provider in the provider order, or an empty list when there
     * are no providers.
     */
    public List<FromEmailAddress> getFromEmailAddresses() {
        List<UserAccountProvider> emailProviders = userService.getEmailProviders();
        List<FromEmailAddress> fromEmailAddressList = new ArrayList<FromEmailAddress>();

        for (UserAccountProvider accountDetailsData : emailProviders) {
            FromEmailAddress fromEmailAddress = new FromEmailAddress(accountDetailsData);
            fromEmailAddressList.add(fromEmailAddress);
        }

        return fromEmailAddressList;
    }

    /**
     * Re-reads the stored copy through getEmail(email) and sets the flag on that copy, not on the
     * argument. The save runs on the background handler scheduler, so this returns before the row
     * is written, and a failed save is only logged.
     */
    private void setEmailImportantLocal(final boolean importantFlag, final Email email) {
        Logger.d(TAG, "setEmailImportantLocal email" + email.toString());
        Email storedEmail = cccDbHelper.getEmailDao().getEmail(email);
        Logger.d(TAG, "setEmailImportantLocal email1" + storedEmail.toString());
        storedEmail.setImportant(importantFlag);

        cccDbHelper.getEmailDao().saveObservable(storedEmail)
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .subscribe(new NoAction(), new LogErrorAction(TAG));
    }

    /**
     * The in-memory read flag changes at call time, before anyone subscribes. The counter and
     * database work happen inside the callable only when the returned observable is subscribed.
     */
    private Observable<Email> setEmailReadLocalObservable(final boolean flag, final Email email) {
        email.setRead(flag);
        return Async.fromCallable(new Callable<Email>() {
            @Override
            public Email call() throws Exception {
                String mailbox = email.getMailboxIdccaa();
                String folderTechnicalName = email.getFolder();

                // Marking read removes one from the unread count of the email's folder, and
                // marking unread adds one. For example, two unread inbox emails marked read lower
                // the inbox count by 2.
                if (flag) {
                    emailFolderService.decrementUnreadEmails(mailbox, folderTechnicalName);
                } else {
                    emailFolderService.incrementUnreadEmails(mailbox, folderTechnicalName);
                }

                // CCC emails are deleted from the email table instead of having their read state
                // written.
                if (email.isCcc()) {
                    cccDbHelper.getEmailDao().delete(email);
                } else {
                    cccDbHelper.getEmailDao().markEmailAsRead(flag, email);
                }

                return email;
            }
        }).subscribeOn(DataLoader.getDbScheduler());
    }

    /**
     * Fire-and-forget version of setEmailsReadObservable. Failures reach only the log.
     */
    public void setEmailsRead(final boolean flag, @Nonnull List<Email> emails) {
        Logger.d(TAG, "SEEN EMAIL setEmailsRead");
        setEmailsReadObservable(flag, emails).subscribe(new NoAction(), new LogErrorAction(TAG));
    }

    /**
     * Runs each email's local update, then collects them with toList, so the single remote SEEN
     * request starts only after every local update has finished. If any local update errors, no
     * request is sent. An empty list still yields one request with an empty list. The list order
     * can differ from the input because flatMap interleaves results. On completion, read emails
     * that sit in the unread virtual folder are removed from the table.
     */
    @NonNull
    public Observable<SetFlagMessagesListResponse> setEmailsReadObservable(final boolean flag, @Nonnull final List<Email> emails) {
        Logger.d(TAG, "SEEN EMAIL setEmailsReadObservable");
        return Observable.from(emails)
                .flatMap(new Func1<Email, Observable<Email>>() {
                    @Override
                    public Observable<Email> call(Email email) {
                        return setEmailReadLocalObservable(flag, email);
                    }
                })
                .toList()
                .flatMap(new Func1<List<Email>, Observable<SetFlagMessagesListResponse>>() {
                    @Override
                    public Observable<SetFlagMessagesListResponse> call(List<Email> updatedEmails) {
                        return setFlagMessagesAndUpdateFolders(updatedEmails, MessageFlag.SEEN, flag);
                    }
                })
                .doOnCompleted(deleteReadEmailsFromUnreadFolder(emails));
    }

    /**
     * Builds the completion action. It filters on isRead() at run time, after
     * setEmailReadLocalObservable has set the flag. When marking unread, every email fails the
     * first filter and nothing is deleted. The folder match ignores case, so "_ccc_unread_" also
     * qualifies.
     */
    Action0 deleteReadEmailsFromUnreadFolder(final List<Email> emails) {
        return new Action0() {
            @Override
            public void call() {
                Observable.from(emails)
                        .filter(new Func1<Email, Boolean>() {
                            @Override
                            public Boolean call(Email email) {
                                return email.isRead();
                            }
                        })
                        .filter(new Func1<Email, Boolean>() {
                            @Override
                            public Boolean call(Email email) {
                                return "_CCC_UNREAD_".equalsIgnoreCase(email.getFolder());
                            }
                        })
                        .flatMap(new Func1<Email, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Email email) {
                                return cccDbHelper.getEmailDao().deleteObservable(email);
                            }
                        })
                        .subscribe(new NoAction(), new LogErrorAction(TAG));
            }
        };
    }

    /**
     * Adjusts unread counters only; the record itself is moved elsewhere. For a draft, the drafts
     * folder count is lowered by one whether or not it was read, asynchronously with the result
     * handled on the main thread, and Trash gains one if it is unread. A read non-draft changes no
     * counter. An unread non-draft moves one unit from its original folder to Trash.
     */
    private void moveEmailToTrashLocal(final Email email) {
        final String originalFolder = email.getFolder();
        if (email.isDraft()) {
            emailFolderService.getDraftsFolder(email.getMailboxIdccaa())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<EmailFolder>() {
                        @Override
                        public void call(EmailFolder draftEmailFolder) {
                            emailFolderService.decrementUnreadEmails(email.getMailboxIdccaa(), draftEmailFolder.getFolderId());
                        }
                    }, new LogErrorAction(TAG));
            if (!email.isRead()) {
                emailFolderService.incrementUnreadEmails(email.getMailboxIdccaa(), "Trash");
            }
        } else if (!email.isRead()) {
            emailFolderService.incrementUnreadEmails(email.getMailboxIdccaa(), "Trash");
            emailFolderService.decrementUnreadEmails(email.getMailboxIdccaa(), originalFolder);
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it handles each email locally, then sends
     * one DELETED flag request covering the whole list, including emails that were already in a
     * trash folder and were deleted locally.
     */
    public void moveEmailsToTrash(List<Email> emails) {
        if (emails != null && emails.size() > 0) {
            for (Email email : emails) {
                moveEmailToTrashLocal(email);
                Logger.d(TAG, "moveEmailsToTrash email = " + email.getFolder() + " EmailFolderData.FOLDER_ID_TRASH = [CCC]/Trash");
                // Case-sensitive match on the two trash folder ids. An email already in the trash
                // is removed from the table instead of being moved again.
                if (email.getFolder().equals("Trash") || email.getFolder().equals("[Gmail]/Trash")) {
                    Logger.d(TAG, "moveEmailsToTrash from trash");
                    try {
                        cccDbHelper.getEmailDao().delete(email);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                } else {
                    Logger.d(TAG, "moveEmailsToTrash to trash");

                        try {

                            // The trash-folder lookup runs synchronously on the caller's thread.
                            // If the mailbox has the prefixed trash folder, the email moves there;
                            // otherwise it goes to the plain "Trash" folder.
                            if (cccDbHelper.getEmailFolderDao().getTrashFolder(email.getMailboxIdccaa(), "[Gmail]/Trash") != null) {
                                // If the first move errors, the same move is subscribed once more.
                                // A second error goes to LogErrorSubscriber.
                                moveToFolder(email, "[Gmail]/Trash").onErrorResumeNext(moveToFolder(email, "[Gmail]/Trash"))
                                        .subscribe(new LogErrorSubscriber(TAG));

                            } else {
                                moveToFolder(email, "Trash").onErrorResumeNext(moveToFolder(email, "Trash"))
                                        .subscribe(new LogErrorSubscriber(TAG));

                            }
                        } catch (SQLException e) {
                            // When the folder lookup itself fails, the email goes to the plain
                            // "Trash" folder.
                            e.printStackTrace();
                            moveToFolder(email, "Trash").onErrorResumeNext(moveToFolder(email, "Trash"))
                                    .subscribe(new LogErrorSubscriber(TAG));

                        }

                }

            }
            // One remote request for the whole list, sent after all local changes have been
            // started.
            setFlagMessagesAndUpdateFolders(emails, MessageFlag.DELETED, true)
                    .subscribe(new NoAction(), new LogErrorAction(TAG));
        }
    }

    /**
     * Lazy. The database move runs when subscribed, on the DB scheduler, because subscribeOn moves
     * the just() emission there and the inner create runs on that emission's thread. The
     * observable emits the same email on success and turns an SQLException into onError.
     */
    protected Observable<Email> moveToFolder(Email email, final String folderId) {
        return Observable.just(email)
                .subscribeOn(DataLoader.getDbScheduler())
                .flatMap(new Func1<Email, Observable<Email>>() {
                    @Override
                    public Observable<Email> call(final Email email) {
                        return Observable.create(new Observable.OnSubscribe<Email>() {
                            @Override
                            public void call(Subscriber<? super Email> subscriber) {
                                try {
                                    cccDbHelper.getEmailDao().moveEmailToFolder(email, folderId);
                                    subscriber.onNext(email);
                                    subscriber.onCompleted();
                                } catch (SQLException e) {
                                    subscriber.onError(e);
                                }
                            }
                        });
                    }
                });
    }

    @SuppressWarnings("unused")
    private void markEmailAsArchiveLocal(final Email email) {
        /** change object in memory */
        email.setFolder("Archive");

        /** move to folder in db */
        Async.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                cccDbHelper.getEmailDao().moveEmailToFolder(email, "Archive");
                return null;
            }
        })
                .observeOn(DataLoader.getDbScheduler())
                .subscribe(new NoAction(), new LogErrorAction(TAG));
    }

    /**
     * The in-memory folder changes at call time. The database move runs in a callable that returns
     * null, so the subscriber sees only completion or an error.
     */
    private void markEmailAsSpamLocal(final Email email) {
        /** change object in memory */
        email.setFolder("[CCC]/Spams");

        /** move to folder in db */
        Async.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                cccDbHelper.getEmailDao().moveEmailToFolder(email, "[CCC]/Spams");
                return null;
            }
        })
                .observeOn(DataLoader.getDbScheduler())
                .subscribe(new NoAction(), new LogErrorAction(TAG));


    }

    /**
     * Does nothing for a null or empty list. Otherwise it updates each stored copy, then sends one
     * IMPORTANT request carrying the same true or false value.
     */
    public void setEmailsImportant(boolean importantFlag, List<Email> emails) {
        if (emails != null && emails.size() > 0) {
            for (Email email : emails) {
                setEmailImportantLocal(importantFlag, email);
            }
            setFlagMessagesAndUpdateFolders(emails, MessageFlag.IMPORTANT, importantFlag)
                    .subscribe(new NoAction(), new LogErrorAction(TAG));
        }

    }

    /**
     * The remote JUNK request is started first, while the emails in memory still hold their
     * original folders. After that, each email's folder is switched to "[CCC]/Spams" in memory and
     * in the database.
     */
    public void markEmailsAsSpam(List<Email> emails) {
        if (emails != null && emails.size() > 0) {
            setFlagMessagesAndUpdateFolders(emails, MessageFlag.JUNK, true).subscribe(new NoAction(), new LogErrorAction(TAG));
            for (Email email : emails) {
                markEmailAsSpamLocal(email);
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread. An SQLException is logged and swallowed, so the
     * caller cannot tell whether the rows moved.
     */
    private void moveEmailsToFolderLocally(List<Email> emails, String folderName) {
        try {
            cccDbHelper.getEmailDao().moveEmailsToFolder(emails, folderName);
        } catch (SQLException e) {
            Logger.e(TAG, "moveEmailsToFolder", e);
        }
    }

    /**
     * The exact match on the technical name triggers the unread-marking path. The server request
     * is queued first, and then the local rows are moved to folderId right away without waiting
     * for the reply. A failed reply reaches the listener, but the local move stays in place.
     */
    public void moveEmailsToFolder(List<Email> emails, final OnDataRetrievedListener<MoveMailResponse> onDataRetrievedListener,
                                   String folderId, String technicalName) {
        // moving into the "Unread" folder marks the emails as unread
        if ("_CCC_UNREAD_".equals(technicalName)) {
            setEmailsRead(false, emails);
        }

        // A reply that arrives but is not ok becomes an Exception carrying the server's error
        // text. Transport failures reach the listener as the VolleyError itself.
        Response.Listener<MoveMailResponse> responseListener = new Response.Listener<MoveMailResponse>() {
            @Override
            public void onResponse(MoveMailResponse response) {
                Logger.i(TAG, "moveEmailsToFolder " + response);
                if (response.isOk()) {
                    onDataRetrievedListener.onDataRetrieved(response);
                } else {
                    onDataRetrievedListener.onError(new Exception(response.getError()));
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onDataRetrievedListener.onError(error);
                Logger.e(TAG, "moveEmailsToFolder onErrorResponse", error);
            }
        };

        moveMailWebService.moveEmailToFolder(emails, folderId, responseListener, errorListener);

        // The local move uses folderId, not technicalName.
        moveEmailsToFolderLocally(emails, folderId);
    }

    /**
     * Starts a prefetch at call time, whether or not the result is subscribed, when the clear body
     * is empty or expected attachments are missing. The returned observable reads the body store
     * by email id and falls back to the same network observable when the store is empty or fails.
     * Because of cache(), the prefetch and the fallback share one request. For example, an email
     * with an empty clear body and no stored body starts a request now, and the caller's fallback
     * receives that same body without a second request.
     */
    public Observable<String> getAndSaveEmailContentOnce(final Email email, Request.Priority priority, final boolean checkAttachments) {
        final Observable<Email> getAndSaveEmailContent = getAndSaveEmailContent(email, priority);
        final Observable<String> getAndSaveEmailObservable = getAndSaveEmailContent
                .map(new Func1<Email, String>() {
                    @Override
                    public String call(Email email) {
                        return email.getBody();
                    }
                })
                .cache();

        Observable.just(email)
                .doOnNext(new Action1<Email>() {
                    @Override
                    public void call(Email email) {
                        Logger.d(TAG, "getAndSaveEmailContentOnce 1 {}", email);
                    }
                })
                .filter(new Func1<Email, Boolean>() {
                    @Override
                    public Boolean call(Email email) {
                        boolean missingBodyClear = TextUtils.isEmpty(email.getBodyClear());
                        // This counts only when the caller asks for it. For example,
                        // checkAttachments=true with hasAttachments=true and an empty details list
                        // forces a fetch even when the clear body is present.
                        boolean missingAttachments = (checkAttachments && email.isHasAttachments() && email.getAttachmentDetailsList().isEmpty());

                        return missingBodyClear || missingAttachments;
                    }
                })
                .doOnNext(new Action1<Email>() {
                    @Override
                    public void call(Email email) {
                        Logger.d(TAG, "getAndSaveEmailContentOnce 2 {}", email);
                    }
                })
                .flatMap(new Func1<Email, Observable<String>>() {
                    @Override
                    public Observable<String> call(Email email) {
                        return getAndSaveEmailObservable;
                    }
                })
                .subscribe(new NoAction(), new LogErrorAction(TAG));

        // An email with a clear body but no stored body skips the prefetch, so the fallback
        // subscription is what starts the request here.
        return cccDbHelper.getEmailBodyDao().getObservable(email.getEmailId())
                .switchIfEmpty(getAndSaveEmailObservable)
                .onErrorResumeNext(getAndSaveEmailObservable);
    }

    /**
     * Order matters here. The full body is written to the body store first. Then the stored email
     * record is updated with the full body (which the keyword search reads), a shortened clear body
     * and attachment data, and saved.
     */
    public Observable<Email> getAndSaveEmailContent(final Email email, Request.Priority priority) {
        return getContentMessageWebService.getContentMessage(email.getMailboxIdccaa(),
                email.getEmailId(), email.getFolder(), priority)
                .doOnNext(new Action1<GetContentMessageResponse>() {
                    @Override
                    public void call(GetContentMessageResponse getContentMessageResponse) {
                        // Save content body in DB
                        String body = getContentMessageResponse.getBody();
                        // A null body is saved as an empty string, so the body store always
                        // receives a non-null value.
                        if (body == null) {
                            body = "";
                        }
                        cccDbHelper.getEmailBodyDao().save(email.getEmailId(), body);
                    }
                })
                .flatMap(new Func1<GetContentMessageResponse, Observable<Email>>() {
                    @Override
                    public Observable<Email> call(final GetContentMessageResponse getContentMessageResponse) {
                        final GetContentMessageUpdatedFields updatedFields = getContentMessageResponse.getGetContentMessageUpdatedFields();

                        Observable<Email> observable;

                        // The body has already been written by the step above, so a missing
                        // updated-fields block leaves the body stored while the record stays
                        // unchanged and the stream errors.
                        if (updatedFields == null) {
                            observable = Observable.error(new CccGeneralException("getContentMessageResponse.updateFields == null " + updatedFields));
                        } else {
                            Logger.d(TAG, "getAndSaveEmailContent {}", updatedFields.toString());

                            // The changes apply to the stored record found by the DAO, not to the
                            // email passed in, so unrelated stored fields are kept.
                            observable = cccDbHelper.getEmailDao().findExistingRecordObservable(email)
                                    .doOnNext(new Action1<Email>() {
                                        @Override
                                        public void call(Email email) {
                                            Logger.d(TAG, "htmlbody 4 {}", email);
                                        }
                                    })
                                    .map(new Func1<Email, Email>() {
                                        @Override
                                        public Email call(Email e) {
                                            // The attachment details are computed against the
                                            // stored record and set before the hasAttachments
                                            // flag.
                                            e.setAttachmentDetailsWithData(updatedFields.getAttachmentsDetailsForEmail(e));
                                            // The clear body is the DAO's shortened form of the
                                            // updated body.
                                            e.setBodyClear(cccDbHelper.getEmailDao().bodyToSmallBodyClear(updatedFields.getBody()));
                                            e.setBody(updatedFields.getBody());
                                            e.setHasAttachments(updatedFields.isHasAttachments());

                                            return e;
                                        }
                                    })
                                    .flatMap(new Func1<Email, Observable<Email>>() {
                                        @Override
                                        public Observable<Email> call(Email email) {
                                            return cccDbHelper.getEmailDao().saveObservable(email);
                                        }
                                    })
                                    .doOnNext(new Action1<Email>() {
                                        @Override
                                        public void call(Email email) {
                                            // Runs after the save, so it changes only the emitted
                                            // object. Callers see the response's top-level body,
                                            // while the database keeps the updated-fields body.
                                            email.setBody(getContentMessageResponse.getBody());
                                        }
                                    })
                                    .doOnNext(new Action1<Email>() {
                                        @Override
                                        public void call(Email email) {
                                            Logger.d(TAG, "htmlbody 5 {}", email);
                                        }
                                    });
                        }

                        return observable;
                    }
                })
                ;
    }

    /**
     * Lazy. It requests the contact's emails continuing after lastEmail, up to
     * totalRequiredEmails, on the background handler scheduler. It then takes the EmailData list
     * from the response and passes it to DataLoader.saveToDbObservable for the email DAO.
     */
    public Observable<List<Email>> refreshAllEmailsForContact(final String contactEmailAddress, long totalRequiredEmails, Email lastEmail) {
        Logger.i(TAG, "refreshAllEmailsForContact contactEmailAddress = " + contactEmailAddress);
        return listEmailsWebService.getAllEmailsForContact(contactEmailAddress, lastEmail, totalRequiredEmails)
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .map(listEmailResponseToListEmailData())
                .flatMap(DataLoader.saveToDbObservable(cccDbHelper.getEmailDao()));
    }

    /**
     * Starts two independent actions that are not ordered against each other. One is a local chain
     * that deletes the row and then records the email in the dropped table. The other is a remote
     * drop request whose outcome is only logged. The dropped record is written after the delete
     * emits, even when the deleted count is 0.
     */
    public void deleteCccEmail(final Email cccEmail) {
        Logger.i(TAG, "Deleting CCC email");

        cccDbHelper.getEmailDao().deleteObservable(cccEmail)
                .flatMap(new Func1<Integer, Observable<DroppedCccEmail>>() {
                    @Override
                    public Observable<DroppedCccEmail> call(Integer deletedCount) {
                        return Async.fromCallable(new Callable<DroppedCccEmail>() {
                            @Override
                            public DroppedCccEmail call() throws Exception {
                                return cccDbHelper.getDroppedCccEmailDao().dropEmail(cccEmail);
                            }
                        }).subscribeOn(DataLoader.getDbScheduler());
                    }
                })
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .subscribe(new NoAction(), new LogErrorAction(TAG));

        dropCccMailWebService.dropCccMail(cccEmail, new Response.Listener<DefaultServerJsonResponseWithResult>() {
            @Override
            public void onResponse(DefaultServerJsonResponseWithResult response) {
                Logger.i(TAG, "deleteCccEmail onResponse " + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "deleteCccEmail onErrorResponse", error);
            }
        });
    }

    /**
     * The predicate is true for every folder except the one whose technical name is
     * "_CCC_ATTACHMENTS_", compared case-insensitively.
     */
    public Func1<EmailFolder, Boolean> isNotAttachmentFolder() {
        return new Func1<EmailFolder, Boolean>() {
            @Override
            public Boolean call(EmailFolder emailFolder) {
                return !emailFolder.getTechnicalName().equalsIgnoreCase("_CCC_ATTACHMENTS_");
            }
        };
    }

    /**
     * Lazy. It asks for a single id at HIGH priority, with null as the second argument, inside a
     * new mutable list. The first() calls keep only the first response and its first EmailData,
     * and they error with NoSuchElementException when either is empty. The result is converted by
     * the DAO's remoteToDbEntityConversion.
     */
    public Observable<Email> getEmailById(String mailboxIdccaa, String folder, String emailId) {
        return listEmailsWebService.getEmailsByIdList(new ArrayList<>(Collections.singletonList(emailId)), null, mailboxIdccaa, folder, Request.Priority.HIGH)
                .map(listEmailResponseToListEmailData())
                .first()
                .flatMap(DataLoader.<EmailData>flatList())
                .first()
                .flatMap(cccDbHelper.getEmailDao().remoteToDbEntityConversion);
    }

    private Func1<List<ListEmailsStatusResponse>, List<String>> emailStatusResponseToEmailIds() {
        return new Func1<List<ListEmailsStatusResponse>, List<String>>() {
            @Override
            public List<String> call(List<ListEmailsStatusResponse> listEmailsStatusResponses) {
                return com.ralsalio.util.Collections.transformNotNull(listEmailsStatusResponses, new Transformer<ListEmailsStatusResponse, String>() {
                    @Override
                    public String transform(ListEmailsStatusResponse object) {
                        String transform = null;
                        if (!TextUtils.isEmpty(object.getUid())) {
                            transform = object.getUid();
                        } else {
                            Logger.i(TAG, "listEmailsForListEmailsStatus transform object or uid is null, object = " + object);
                        }
                        return transform;
                    }
                });
            }
        };
    }

    /**
     * The ARCHIVE flag request goes first. Only after it emits a response are the emails grouped
     * by mailbox and each group moved to "Archive". For example, emails A1, A2 and B1 give two
     * moves, [A1, A2] and [B1]. A request error ends the chain before any move, and the response
     * content is not inspected.
     */
    public void archiveEmail(final List<Email> selectedEmails) {
        setFlagMessagesAndUpdateFolders(selectedEmails, MessageFlag.ARCHIVE, true)
                .flatMap(new Func1<SetFlagMessagesListResponse, Observable<List<Email>>>() {
                    @Override
                    public Observable<List<Email>> call(final SetFlagMessagesListResponse setFlagMessagesListResponse) {
                        return Observable.from(selectedEmails)
                                .groupBy(new Func1<Email, String>() {
                                    @Override
                                    public String call(Email email) {
                                        return email.getMailboxIdccaa();
                                    }
                                }).flatMap(new Func1<GroupedObservable<String, Email>, Observable<List<Email>>>() {
                                    @Override
                                    public Observable<List<Email>> call(GroupedObservable<String, Email> emailGroupedObservable) {
                                        return emailGroupedObservable.toList();
                                    }
                                }).flatMap(new Func1<List<Email>, Observable<List<Email>>>() {
                                    @Override
                                    public Observable<List<Email>> call(List<Email> emails) {
                                        return moveToArchiveFolder(emails);
                                    }
                                });
                    }
                }).subscribe(new Action1<List<Email>>() {
            @Override
            public void call(List<Email> archivedEmails) {
            }
        }, new LogErrorAction(TAG));
    }

    /**
     * Lazy. After the flag request completes, a separate chain waits five seconds, then runs the
     * full folder refresh. Callers are not held up by the wait, and an errored request skips the
     * refresh.
     */
    private Observable<SetFlagMessagesListResponse> setFlagMessagesAndUpdateFolders(List<Email> emails, MessageFlag flag, boolean set) {
        return setFlagMessageListWebService.setFlagMessages(emails, flag, set)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Refresh the folder list after a delay
                        Observable.just("")
                                .delay(5, TimeUnit.SECONDS)
                                .flatMap(new Func1<String, Observable<List<EmailFolder>>>() {
                                    @Override
                                    public Observable<List<EmailFolder>> call(String s) {
                                        return emailFolderService.refreshAllFoldersList.toList();
                                    }
                                })
                                .subscribe(new NoAction(), new LogErrorAction(TAG));
                    }
                });
    }

    /**
     * The date is set in memory at call time. The merge saves the email twice: once right away
     * with the date, and once after the server replies. If the reply reports an error, the date is
     * cleared to null and that second save undoes the first. Transport errors from the request
     * reach the subscriber through the merge.
     */
    public Observable<Email> readLater(final Email email, DateTime when) {
        email.setReadLaterDate(when);

        Observable<Email> updateLocallyObservable = Observable.just(email);

        // This Collections is java.util.Collections from the imports, not the project's
        // com.ralsalio.util.Collections.
        Observable<Email> updateRemotelyObservable = readLaterActionService.tryToSendRequest(Collections.singletonList(email))
                .map(new Func1<MoveMailResponse, Email>() {
                    @Override
                    public Email call(MoveMailResponse moveMailResponse) {
                        if (moveMailResponse.hasError()) {
                            email.setReadLaterDate(null);
                            Logger.e(TAG, new CccRemoteErrorException(moveMailResponse));
                        }
                        return email;
                    }
                });

        return Observable.merge(updateLocallyObservable, updateRemotelyObservable)
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .observeOn(DataLoader.getBackgroundHandlerScheduler())
                .flatMap(new Func1<Email, Observable<Email>>() {
                    @Override
                    public Observable<Email> call(Email email) {
                        return cccDbHelper.getEmailDao().saveObservable(email);
                    }
                });
    }

    /**
     * Shared mapper that takes the EmailData list out of a list response. The contact refresh and
     * getEmailById both use it.
     */
    public Func1<ListEmailsResponse, List<EmailData>> listEmailResponseToListEmailData() {
        return new Func1<ListEmailsResponse, List<EmailData>>() {
            @Override
            public List<EmailData> call(ListEmailsResponse listEmailsResponse) {
                return listEmailsResponse.getEmails();
            }
        };
    }

    /**
     * Returns email list {@link PreparedQuery}
     */
    public PreparedQuery<Email> getEmailsPreparedQuery(EmailLoadData.EmailLoadType emailListType, Func0<EmailListFilteringService.SearchBy> searchByFunc0, String mailboxIdccaa, String contactEmailAddress, @Nullable String folderId, String technicalName, List<String> emailsId) {
        // The search criteria are read once from searchByFunc0 for whichever query is built. Any
        // Throwable while building, including from searchByFunc0, is logged and replaced with the
        // DAO's empty query.
        Logger.d(TAG, "getEmailsPreparedQuery emailListType = " + emailListType + " mailboxIdccaa = " + mailboxIdccaa + " folderId = " + folderId);

        PreparedQuery<Email> emailPreparedQuery = null;
        EmailDao emailDao = cccDbHelper.getEmailDao();

        try {
            // OUTBOX filters by mailbox and FOR_CONTACT by contact address. Every other type, with
            // a possibly null folderId, goes to the folder query. A null emailListType throws
            // NullPointerException at the switch, and the catch below turns that into the empty
            // query.
            switch (emailListType) {
                case OUTBOX:
                    emailPreparedQuery = emailDao.getOutboxEmailsQuery(mailboxIdccaa, searchByFunc0.call());
                    break;
                case FOR_CONTACT:
                    emailPreparedQuery = emailDao.getEmailsForContactQuery(contactEmailAddress, searchByFunc0.call());
                    break;
                default:
                    emailPreparedQuery = emailDao.getEmailsForFolderQuery(folderId, searchByFunc0.call(), mailboxIdccaa, technicalName, emailsId);
                    break;
            }
        } catch (Throwable t) {
            Logger.e(TAG, t);
            emailPreparedQuery = emailDao.emptyQuery();
        }

        return emailPreparedQuery;
    }

    public void deleteEmailFromOutbox(Email email) {
        Logger.d(TAG, "deleteEmailFromOutbox " + email);
        // Runs synchronously on the caller's thread and touches only the sending-email table.
        cccDbHelper.getSendingEmailDao().deleteUnsentEmail(email);
    }

    /**
     * Lazy. On subscription, on the remote loading scheduler, it calls moveEmailsToFolder for the
     * whole list and emits that same list without waiting for the server. Success or failure of
     * the move is only logged.
     */
    @NonNull
    public Observable<List<Email>> moveToArchiveFolder(final List<Email> selectedEmails) {
        return Observable.just(selectedEmails).subscribeOn(DataLoader.getRemoteLoadingScheduler())
                .doOnNext(new Action1<List<Email>>() {
                    @Override
                    public void call(List<Email> emails) {
                        // The technical name is null, and "_CCC_UNREAD_".equals(null) is false, so
                        // archiving never marks emails unread.
                        moveEmailsToFolder(selectedEmails, new OnDataRetrievedListener<MoveMailResponse>() {
                            @Override
                            public void onDataRetrieved(MoveMailResponse data) {
                                Logger.i(TAG, "Email is in Archive folder!");
                            }

                            @Override
                            public void onError(Exception objectError) {
                                Logger.e(TAG, "Email is not Archive folder!");
                            }
                        }, "Archive", null);
                    }
                });
    }
}
