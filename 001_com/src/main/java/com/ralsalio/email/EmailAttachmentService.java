/*
 * Fetches attachment metadata pages from the web service and writes them into the local
 * attachments table, and builds database queries for reading attachments back. The mailbox refresh
 * chain runs four stages in order: resolve the account, download one page, prune local rows whose
 * message ids are not in the downloaded set, then hand the page to the DAO-backed save step. The
 * email-based refreshes skip the pruning stage. Query builders never throw SQLException to
 * callers; they log it and return the DAO's empty query instead.
 */
package com.ralsalio.email;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.synchronization.OutdatedEntityDeletionService;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.AttachmentsDao;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.rest.ListAttachmentsWebService;
import com.ralsalio.email.rest.entity.ListAttachmentsResponse;
import com.ralsalio.email.ui.attachments.AttachmentFilterHelper;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.util.async.Async;

@Singleton
public class EmailAttachmentService {

    private static final String TAG = EmailAttachmentService.class.getName();

    @Inject
    public CccDbHelper cccDbHelper;
    @Inject
    private ListAttachmentsWebService listAttachmentsWebService;
    @Inject
    private OutdatedEntityDeletionService outdatedEntityDeletionService;
    @Inject
    private UserService userService;


    /**
     * The page and pageSize values go to the web service unchanged. pageSize is also passed to the
     * pruning step.
     */
    public Observable<List<Attachment>> refreshAttachments(String mailboxIdccaa, final long page, final long pageSize) {
        Logger.d(TAG, "refreshAttachments mailboxIdccaa = " + mailboxIdccaa + " page = " + page + " pageSize = " + pageSize);
        return userService.createMailboxObservable(mailboxIdccaa)
                .flatMap((UserAccountProvider userAccountProvider) -> Observable.create(new Observable.OnSubscribe<List<ListAttachmentsResponse>>() {
                    @Override
                    public void call(Subscriber<? super List<ListAttachmentsResponse>> subscriber) {
                        listAttachmentsWebService.getAttachments(
                                userAccountProvider.getIdccaa(),
                                page,
                                pageSize,
                                new DataLoader.VolleyListenerToObservable<>(subscriber),
                                new DataLoader.VolleyErrorToObservable<>(subscriber));
                    }
                }))
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .flatMap(deleteOutdatedAttachments(mailboxIdccaa, pageSize))
                .flatMap(DataLoader.saveToDbObservable(cccDbHelper.getAttachmentsDao()));
    }


    @Nonnull
    private Func1<List<ListAttachmentsResponse>, Observable<List<ListAttachmentsResponse>>> deleteOutdatedAttachments(final String mailboxIdccaa, final long pageSize) {
        final AttachmentsDao attachmentsDao = cccDbHelper.getAttachmentsDao();
        return (List<ListAttachmentsResponse> listAttachmentsResponses) -> {

            // The message ids are collected into a set, so repeated ids in one page count once. An
            // empty page yields an empty set.
            final Set<String> remoteIds = Stream.of(listAttachmentsResponses).map(ListAttachmentsResponse::getMessageId).collect(Collectors.toSet());
            // This is built once per page, while the supplier below hands back that same
            // observable each time it is called.
            final Observable<List<String>> listObservable = getAttachmentsObservable(mailboxIdccaa, attachmentsDao);
            return outdatedEntityDeletionService.deleteOutdatedEmailsLocally(() -> listObservable,
                    remoteIds,
                    (List<String> ids) -> attachmentsDao.deleteBy(ids, mailboxIdccaa),
                    pageSize
            ).map(integer -> listAttachmentsResponses);
        };
    }

    @Nonnull
    private Observable<List<String>> getAttachmentsObservable(String mailboxIdccaa, AttachmentsDao attachmentsDao) {
        // The filter has only the mailbox set, so the query is not narrowed by name or file type.
        AttachmentFilterHelper.Filter filter = new AttachmentFilterHelper.Filter.Builder()
                .setMailboxIdccaa(mailboxIdccaa)
                .createFilter();
        // Running the query inside a callable turns a SQLException into an onError on the returned
        // observable.
        return Async.fromCallable(() -> {
            PreparedQuery<Attachment> preparedQuery = attachmentsDao.getAttachmentPreparedQuery(filter);
            return attachmentsDao.query(preparedQuery);
        })
                .flatMap(attachments -> Observable.from(attachments))
                .map(attachment -> attachment.getMessageId())
                .toList();
    }

    public Observable<List<Attachment>> refreshAttachmentsByNameAndTypes(final String email, final List<FileType> fileTypeList, final long page, final long pageSize) {
        // Unlike the mailbox refresh, nothing is deleted locally here. Downloaded rows are only
        // added or updated through the save step.
        Logger.e(TAG, "refreshAttachmentsForUser email = " + email + " page = " + page + " pageSize = " + pageSize);
        return Observable.create(new Observable.OnSubscribe<List<ListAttachmentsResponse>>() {
            @Override
            public void call(Subscriber<? super List<ListAttachmentsResponse>> subscriber) {
                listAttachmentsWebService.getAttachmentsByNameAndTypes(
                        email,
                        fileTypeList,
                        page,
                        pageSize,
                        new DataLoader.VolleyListenerToObservable<>(subscriber),
                        new DataLoader.VolleyErrorToObservable<>(subscriber));
            }
        })
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .flatMap(DataLoader.saveToDbObservable(cccDbHelper.getAttachmentsDao()));
    }

    public Observable<List<Attachment>> refreshAttachmentsForUser(final String email, final long page, final long pageSize) {
        Logger.e(TAG, "refreshAttachmentsForUser email = " + email + " page = " + page + " pageSize = " + pageSize);
        return Observable.create(new Observable.OnSubscribe<List<ListAttachmentsResponse>>() {
            @Override
            public void call(Subscriber<? super List<ListAttachmentsResponse>> subscriber) {
                listAttachmentsWebService.getAttachmentsForUser(
                        email,
                        page,
                        pageSize,
                        new DataLoader.VolleyListenerToObservable<>(subscriber),
                        new DataLoader.VolleyErrorToObservable<>(subscriber));
            }
        })
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .flatMap(DataLoader.saveToDbObservable(cccDbHelper.getAttachmentsDao()));
    }

    /**
     * Adapts the refresh for callers that supply paging later. A page of 2 with a pageSize of 20
     * becomes refreshAttachmentsForUser(email, 2L, 20L). A null Integer or Long fails with a
     * NullPointerException when it is unboxed.
     */
    public Func2<Integer, Long, Observable<List<Attachment>>> refreshAttachmentsForUser(final String email) {
        return (Integer page, Long pageSize) -> {
            return refreshAttachmentsForUser(email, page, pageSize);
        };
    }

    public Func2<Integer, Long, Observable<List<Attachment>>> refreshAttachmentsByNameAndTypes(final String email, List<FileType> fileTypeList) {
        return (Integer page, Long pageSize) -> {
            return refreshAttachmentsByNameAndTypes(email, fileTypeList, page, pageSize);
        };
    }

    /**
     * Builds a query without running it. If it cannot be built, the error is logged and the DAO's
     * empty query is returned in its place, so the screen shows nothing rather than failing.
     */
    public PreparedQuery<Attachment> createLoadFilteredAttachmentsFromDb(AttachmentFilterHelper.Filter filter) {
        Logger.i(TAG, "Filtering attachments. With filter " + filter);
        PreparedQuery<Attachment> attachmentPreparedQuery;
        try {
            attachmentPreparedQuery = cccDbHelper.getAttachmentsDao().getAttachmentPreparedQuery(filter);
        } catch (SQLException e) {
            Logger.e(TAG, e);
            attachmentPreparedQuery = cccDbHelper.getAttachmentsDao().emptyQuery();
        }
        return attachmentPreparedQuery;
    }

    /**
     * Uses the same fallback rule as createLoadFilteredAttachmentsFromDb, but the DAO also limits
     * the query by the user's email address.
     */
    public PreparedQuery<Attachment> getAttachmentsForUser(String email, AttachmentFilterHelper.Filter filter) {
        PreparedQuery<Attachment> attachmentsForUser;
        try {
            attachmentsForUser = cccDbHelper.getAttachmentsDao().getAttachmentsForUser(email, filter);
        } catch (SQLException e) {
            Logger.e(TAG, e);
            attachmentsForUser = cccDbHelper.getAttachmentsDao().emptyQuery();
        }
        return attachmentsForUser;
    }


}
