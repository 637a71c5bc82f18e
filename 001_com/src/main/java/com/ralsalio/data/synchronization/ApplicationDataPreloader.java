/*
 * Starts background loads of email folders, emails, attachments and contacts after login or when
 * the network comes back. preloadDataOnLogin caches the folder stream so that several pipelines
 * share one folder refresh. Emails load per folder as folders arrive, while attachments and
 * contacts start only once the folder list completes. Contacts are uploaded, and then loaded again
 * if the store is still empty. Each pipeline logs its errors and discards emitted items, and only
 * the login email subscription is kept for cancelCurrentPreload. The nested listener class counts
 * outstanding data requests and fires its callback once, when the last one finishes.
 */
package com.ralsalio.data.synchronization;

import com.android.volley.Request;
import com.ralsalio.contacts.ContactUploader;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.OnDataListRetrievedListener;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.datatransformactions.TransformDataActionService;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.EmailAttachmentService;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.dataloader.EmailDataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Singleton;

import rx.Observable;
import rx.Subscription;
import rx.util.async.Async;

@Singleton
public class ApplicationDataPreloader {
    private static final String TAG = ApplicationDataPreloader.class.getName();
    @Inject
    public EmailFolderService emailFolderService;
    @Inject
    EmailService emailService;
    @Inject
    ContactsService contactsService;
    @Inject
    private UserService userService;
    @Inject
    private EmailAttachmentService attachmentService;
    @Inject
    private CccDbHelper cccDbHelper;
    @Inject
    private ContactUploader contactUploader;
    @Inject
    private TransformDataActionService transformDataActionService;
    @Inject
    private EmailDataLoader emailDataLoader;
    /**
     * Subscriptions that cancelCurrentPreload unsubscribes and clears; only the login email load
     * is added to it.
     */
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Latest login email-load subscription, returned by getSubscriptionFoldersAndEmails and
     * overwritten on each login preload.
     */
    private Subscription subscriptionFoldersAndEmails;

    public Observable<List<EmailFolder>> preloadDataOnLogin() {
        Logger.i(TAG, "preloadDataOnLogin start");
        Logger.d(TAG, "preloadData preloadDataOnLogin");
        // cache() makes all subscribers below share one folder refresh and replay its folders,
        // instead of each subscription starting its own refresh.
        Observable<EmailFolder> refreshFoldersOnlyOnStart = emailFolderService.refreshFoldersOnlyOnStart.cache();
        // Loads emails into the database for each folder; toList waits for every folder's page and
        // the result is dropped.
        subscriptionFoldersAndEmails = loadEmailsToDb(refreshFoldersOnlyOnStart)
                .toList()
                .subscribe(new NoAction(), new LogErrorAction(TAG));

        subscriptions.add(subscriptionFoldersAndEmails);
        // Attachments start only after the folder stream completes, because toList emits a single
        // time at the end.
        refreshFoldersOnlyOnStart.toList()
                .flatMap(emailFolders -> preloadAttachments())
                .subscribe(new NoAction(), new LogErrorAction(TAG));

        // Contact chain: load contacts, upload them, count the stored contacts through
        // Async.fromCallable, then load again if the count is zero.
        refreshFoldersOnlyOnStart.toList()
                .flatMap(emailFolders -> preloadContacts())
                .flatMap(contacts ->
                                contactUploader.uploadContactsObservable()
                )
                .flatMap(uploadContactsResponse ->
                                Async.fromCallable(() -> {
                                    long count = cccDbHelper.getContactsDao()
                                            .countOf();
                                    return count > 0;
                                })
                )
                // load contacts again only when none are stored yet
                .flatMap((Boolean hasContacts) -> {
                    if (!hasContacts) {
                        return preloadContacts();
                    } else {
                        return Observable.empty();
                    }
                })
                .subscribe(new NoAction(), new LogErrorAction(TAG,
                        () -> preloadContacts().subscribe(new NoAction(), new LogErrorAction(TAG))), () -> preloadContacts());

        Logger.d(TAG, "preloadDataOnLogin end");
        // The caller gets the complete folder list once the refresh completes, delayed by 300 ms;
        // subscribing again replays the cached folders rather than refreshing.
        return refreshFoldersOnlyOnStart
                .doOnNext(emailFolder -> Logger.d(TAG, "folder emitted " + emailFolder))
                .toList()
                .doOnNext(emailFolders -> Logger.d(TAG, "folders emitted " + emailFolders))
                .delay(300L, TimeUnit.MILLISECONDS);
    }

    /**
     * Reruns email and contact loading and retries stored data-transform actions; these
     * subscriptions are not tracked, so cancelCurrentPreload cannot stop them.
     */
    public void preloadDataOnNetworkResumed() {
        Logger.d(TAG, "preloadDataOnNetworkResumed start");
        // Subscribes to the folder observable without the cache() wrapper used at login.
        loadEmailsToDb(emailFolderService.refreshFoldersOnlyOnStart).subscribe(new NoAction(), new LogErrorAction(TAG));

        preloadContacts().subscribe(new NoAction(), new LogErrorAction(TAG));
        transformDataActionService.tryToReexecuteActions().subscribe(new NoAction(), new LogErrorAction(TAG));

        Logger.d(TAG, "preloadDataOnNetworkResumed end");
    }

    /**
     * Calls refreshAttachments with 0 and 10 for each account provider that the "_ALL_" mailbox
     * observable emits, on the low-priority background scheduler.
     */
    private Observable<List<Attachment>> preloadAttachments() {
        return userService.createMailboxObservable("_ALL_")
                .flatMap((UserAccountProvider userAccountProvider) ->
                        attachmentService.refreshAttachments(
                                userAccountProvider.getIdccaa(), 0L, 10L)
                )
                .map(new DataLoader.LoggingList<>(TAG, "attachment"))
                .observeOn(DataLoader.getBackgroundLowPriorityScheduler())
                .subscribeOn(DataLoader.getBackgroundLowPriorityScheduler());
    }


    /**
     * Skips attachment folders and folders whose mailbox id is "_ALL_", then fetches the first
     * email page of each remaining folder at NORMAL priority; flatMap merges the per-folder
     * results in arrival order.
     */
    public Observable<List<Email>> loadEmailsToDb(Observable<EmailFolder> refreshFoldersOnlyOnStart) {
        Logger.d(TAG, "loadEmailsToDb");
        return refreshFoldersOnlyOnStart
                .filter(emailService.isNotAttachmentFolder())
                .filter(emailFolder -> !emailFolder.getMailboxIdccaa().equals("_ALL_"))
                .flatMap(folder -> {
                    String idccaa = folder.getMailboxIdccaa();
                    return emailDataLoader.updateEmailsFirstPage(folder.getFolderId(), idccaa, null, true, Request.Priority.NORMAL);
                });
    }


    /**
     * Saves contact ranks first; toList waits until that stream completes, then the paged REST
     * contact loader runs on the low-priority scheduler and all its pages are gathered into one
     * list.
     */
    final Observable<List<List<Contact>>> preloadContacts() {
        return contactsService.loadAndSaveContactsRanks()
                .toList()
                .flatMap(contactEmailAddressRank -> contactsService.createLoadFromRestPagedDataLoader()
                        .observeOn(DataLoader.getBackgroundLowPriorityScheduler())
                        .subscribeOn(DataLoader.getBackgroundLowPriorityScheduler()))
                .toList()
                ;
    }

    /**
     * Each subscription is unsubscribed if it is still active and then removed, so the list is
     * empty afterwards.
     */
    public synchronized void cancelCurrentPreload() {
        for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
            Subscription subscription = iterator.next();
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            iterator.remove();
        }

    }

    public Subscription getSubscriptionFoldersAndEmails() {
        return subscriptionFoldersAndEmails;
    }

    /**
     * Calls onApplicationDataPreloaded once every listener handed out by retrieveData has reported
     * either data or an error.
     */
    public static abstract class OnApplicationDataPreloadedListener {
        /**
         * compareAndSet in notifyDataPreloaded limits the callback to a single call, even if the
         * listener list empties more than once.
         */
        private volatile AtomicBoolean listenerCalled = new AtomicBoolean(false);
        private volatile List<OnDataListRetrievedListener<?>> onDataListRetrievedListeners = new ArrayList<>();

        private void notifyDataPreloaded() {
            Logger.i(TAG, "notifyDataPreloaded listenerCalled = " + listenerCalled.get());
            if (listenerCalled.compareAndSet(false, true)) {
                onApplicationDataPreloaded();
            }
        }

        /**
         * Each call registers a new pending listener. Example: after two calls, the first
         * completes (size 1, no callback) and the second fails (size 0, callback runs).
         */
        public OnDataListRetrievedListener<?> retrieveData() {
            Logger.d(TAG, "retrieveData onDataListRetrievedListeners size = " + onDataListRetrievedListeners.size());
            OnDataListRetrievedListener<?> dataListRetrievedListener = new OnDataListRetrievedListener<Object>() {
                @Override
                public void onDataRetrieved(List<Object> data) {
                    removeListener(this);
                }

                @Override
                public void onError(Exception error) {
                    Logger.e(TAG, "onError", error);
                    removeListener(this);
                }
            };
            // Locks on this, like the synchronized removeListener, so that adds and removes do not
            // interleave.
            synchronized (this) {
                onDataListRetrievedListeners.add(dataListRetrievedListener);
            }
            return dataListRetrievedListener;
        }

        private synchronized void removeListener(OnDataListRetrievedListener<?> onDataListRetrievedListener) {
            Logger.d(TAG, "removeListener before " + onDataListRetrievedListeners.size());
            onDataListRetrievedListeners.remove(onDataListRetrievedListener);
            // The list becomes empty only through a removal, so an instance that never hands out a
            // listener never fires the callback.
            if (onDataListRetrievedListeners.size() == 0) {
                notifyDataPreloaded();
            }
        }

        public abstract void onApplicationDataPreloaded();
    }


}
