/*
 * Refreshes the local email store from the remote list services. The first-page path has several
 * steps. It fetches status entries for the page and removes local emails the deletion service
 * judges outdated. It then stores the statuses, downloads full emails only for ids not yet stored,
 * converts them and saves them. The work moves between the background handler scheduler and the
 * remote loading scheduler. Timeouts from either web call end the stream quietly instead of
 * failing it. Search queries take a simpler path that fetches one page directly.
 */
package com.ralsalio.email.dataloader;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.error.TimeoutError;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.synchronization.OutdatedEntityDeletionService;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.rest.ListEmailsStatusWebService;
import com.ralsalio.email.rest.ListEmailsWebService;
import com.ralsalio.email.rest.entity.ListEmailsStatusResponse;
import com.ralsalio.log.Logger;
import com.j256.ormlite.stmt.PreparedQuery;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.util.async.Async;

@Singleton
public class EmailDataLoader {
    private static final String TAG = EmailDataLoader.class.getName();

    @Inject
    private CccDbHelper cccDbHelper;
    @Inject
    private EmailService emailService;
    @Inject
    ListEmailsStatusWebService listEmailsStatusWebService;

    @Inject
    ListEmailsWebService listEmailsWebService;

    @Inject
    private OutdatedEntityDeletionService outdatedEntityDeletionService;

    /**
     * With an empty or null query, two first-page refreshes run merged, one with waitingForFetch
     * false and one with true, so callers may get two lists. With a query, a single direct page
     * fetch runs at HIGH priority and the given priority is ignored.
     */
    public Observable<List<Email>> updateEmailsFirstPage(@Nullable final String folderId, String mailboxIdccaa, @Nullable final String remoteSearchQuery, Request.Priority priority) {
        return TextUtils.isEmpty(remoteSearchQuery) ? Observable.merge(updateEmailsFirstPage(folderId, mailboxIdccaa, remoteSearchQuery, false, priority),
                updateEmailsFirstPage(folderId, mailboxIdccaa, remoteSearchQuery, true, priority)) : saveListEmailsToDb(null, true, folderId, mailboxIdccaa, remoteSearchQuery, Request.Priority.HIGH);
    }

    public Observable<List<Email>> updateEmailsFirstPage(@Nonnull String folderId, String mailboxIdccaa, @Nullable final String remoteSearchQuery, boolean waitingForFetch, Request.Priority priority) {
        return updateStatusesThenLoadNewEmailsFromRemoteToDbForFirstPage(folderId, mailboxIdccaa, remoteSearchQuery, EmailService.EMAIL_PAGE_SIZE, waitingForFetch, priority, priority);
    }

    /**
     * The status request always starts at offset 0 and takes pageSize entries. lesPriority applies
     * to the status call and lePriority to the email fetch.
     */
    Observable<List<Email>> updateStatusesThenLoadNewEmailsFromRemoteToDbForFirstPage(@Nonnull String folderId, String mailboxIdccaa, @Nullable final String remoteSearchQuery, long pageSize, boolean waitingForFetch, Request.Priority lesPriority, Request.Priority lePriority) {
        Logger.d(TAG, "updateStatusesThenLoadNewEmailsFromRemoteToDbForFirstPage() {0} {1} {2} {3} {4}", folderId, mailboxIdccaa, remoteSearchQuery, pageSize, waitingForFetch);

        return this.listEmailsStatusWebService.listEmailsStatus(folderId, mailboxIdccaa, remoteSearchQuery, 0, pageSize, waitingForFetch, lesPriority)
                .observeOn(DataLoader.getBackgroundHandlerScheduler())
                .onErrorResumeNext(continueOnTimeout())
                .flatMap(listEmailsStatusResponses -> deleteOutdatedEmailsLocally(listEmailsStatusResponses, folderId, mailboxIdccaa, remoteSearchQuery, pageSize, this)
                        .flatMap(ignored -> Observable.just(listEmailsStatusResponses)))
                .flatMap(saveEmailsStatusesAndReturnNotExistedIds(mailboxIdccaa, folderId))
                .flatMap(strings -> this.listEmailsWebService.getEmailsByIdList(strings, remoteSearchQuery, mailboxIdccaa, folderId, lePriority)
                        .onErrorResumeNext(continueOnTimeout()))
                .observeOn(DataLoader.getRemoteLoadingScheduler())
                .map(this.emailService.listEmailResponseToListEmailData())
                .flatMap(DataLoader.saveToDbObservable(this.cccDbHelper.getEmailDao()));
    }

    private Observable<Integer> deleteOutdatedEmailsLocally(List<ListEmailsStatusResponse> listEmailsStatusResponses,
                                                                            final String folderName,
                                                                            final String mailboxIdccaa,
                                                                            final String query,
                                                                            final long pageSize,
                                                                            final EmailDataLoader emailDataLoader) {

        // The folder comes from the first response when there is one and falls back to folderName
        // for an empty page. It is used both to list and to delete local emails.
        String folder;
        if (listEmailsStatusResponses.size() > 0) {
            folder = listEmailsStatusResponses.get(0).getFolder();
        } else {
            folder = folderName;
        }

        // The deletion service gets three things: a lazy query of local email ids in this mailbox
        // and folder, the remote uids for the page, and a callback that deletes a given id list.
        // pageSize is passed along with them.
        return  outdatedEntityDeletionService.deleteOutdatedEmailsLocally(
                () -> Async.fromCallable(() -> {
                    PreparedQuery<Email> getEmailsForCurrentFolderQuery = cccDbHelper.getEmailDao().getEmailsForFolderQuery(mailboxIdccaa, folder, null);

                    List<Email> localEmails = cccDbHelper.getEmailDao().query(getEmailsForCurrentFolderQuery);

                    return Stream.of(localEmails)
                            .map(email -> email.getEmailId())
                            .collect(Collectors.toList());
                }),
                Stream.of(listEmailsStatusResponses)
                        .map(listEmailsStatusResponse -> listEmailsStatusResponse.getUid())
                        .collect(Collectors.toList()),
                localEmailsToDelete -> Async.fromCallable(
                        () -> cccDbHelper.getEmailDao().deleteEmailsWithId(localEmailsToDelete, mailboxIdccaa, folder)
                ), pageSize);
    }

    /**
     * For example, a TimeoutError becomes Observable.empty(), while any other error, such as a
     * parse failure, is rethrown through Observable.error.
     */
    private <T> Func1<Throwable, ? extends Observable<? extends T>> continueOnTimeout() {
        return throwable -> throwable instanceof TimeoutError ? Observable.empty() : Observable.error(throwable);
    }

    private Func1<? super List<ListEmailsStatusResponse>, ? extends Observable<? extends List<String>>> saveEmailsStatusesAndReturnNotExistedIds(final String mailboxIdccaa, final String folder) {
        // The DAO call saves the statuses and returns ids with no stored email. It runs on the
        // remote loading scheduler through subscribeOn.
        return listEmailsStatusResponses -> Async.fromCallable(() -> cccDbHelper.getEmailDao().saveEmailsStatusesAndReturnNotExistedIds(listEmailsStatusResponses, mailboxIdccaa, folder))
                .filter(notExistedIds -> !notExistedIds.isEmpty())
                .subscribeOn(DataLoader.getRemoteLoadingScheduler());
    }

    /**
     * The first-page search path passes null as lastEmail. The response is converted and saved
     * with the DAO's remote-save function, not with the saveToDbObservable used by the status
     * path.
     */
    Observable<List<Email>> saveListEmailsToDb(Email lastEmail, boolean waitForFetch, String folderId, String mailboxIdccaa, String remoteSearchQuery, Request.Priority priority) {
        Logger.d(TAG, "lastEmail = {}", lastEmail);

        return this.listEmailsWebService
                .getEmails(folderId, mailboxIdccaa, remoteSearchQuery, waitForFetch, lastEmail, EmailService.EMAIL_PAGE_SIZE, priority)
                .map(this.emailService.listEmailResponseToListEmailData())
                .flatMap(this.cccDbHelper.getEmailDao().saveAllFromRemoteObservable());
    }
}
