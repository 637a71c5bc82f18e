package com.ralsalio.db.email;

import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.db.IUserDbEntity;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.email.rest.entity.folders.EmailFolderData;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The logged-in user's email folders. A folder is identified by its mailbox and folder id; the
 * virtual mailbox "_ALL_" holds the folders of the unified view, with counts over all mailboxes.
 */
public class EmailFolderDao extends CccMappedEntityDaoImpl<EmailFolder, EmailFolderData, String> {
    private static final String TAG = EmailFolderDao.class.getName();
    private static final String ALL_MAILBOXES = "_ALL_";

    public EmailFolderDao(ConnectionSource connectionSource, UserService userService, Injector injector) throws SQLException {
        super(connectionSource, EmailFolder.class, userService, data -> Observable.just(new EmailFolder(data)), injector);
    }

    /**
     * Folders of one mailbox in menu order.
     */
    public List<EmailFolder> getFolders(String mailboxIdccaa) throws SQLException {
        QueryBuilder<EmailFolder, String> queryBuilder = orderedQueryBuilder();
        whereMailbox(queryBuilder, mailboxIdccaa);
        return query(queryBuilder.prepare());
    }

    /**
     * Emits the folders of one mailbox once, read on the db scheduler. The list may be changed by
     * the subscriber.
     */
    public Observable<List<EmailFolder>> filterByIdccaaQueryObservable(String mailboxIdccaa) {
        return DataLoader.just(() -> getFolders(mailboxIdccaa)).subscribeOn(DataLoader.getDbScheduler());
    }

    /**
     * The menu query: folders of the mailbox, without the given folder ids, in menu order.
     */
    public Observable<PreparedQuery<EmailFolder>> createQueryForMailboxExceptIds(String mailboxIdccaa, List<String> excludedFolderIds) {
        return DataLoader.just(() -> {
            QueryBuilder<EmailFolder, String> queryBuilder = orderedQueryBuilder();
            Where<EmailFolder, String> where = whereMailbox(queryBuilder, mailboxIdccaa);
            if (!excludedFolderIds.isEmpty()) {
                List<SelectArg> args = new ArrayList<>();
                for (String folderId : excludedFolderIds) {
                    args.add(new SelectArg(folderId));
                }
                where.and().notIn(EmailFolder.COLUMN_FOLDER_ID, args.toArray());
            }
            return queryBuilder.prepare();
        });
    }

    /**
     * The folders of real mailboxes (never "_ALL_") that hold the emails of a folder view: matched
     * by technical name when one is given, since each mailbox has its own folder ids for it, and by
     * folder id otherwise. With a mailbox other than "_ALL_" only that mailbox is searched.
     */
    public QueryBuilder<EmailFolder, String> getFoldersNotAll(String mailboxIdccaa, String folderId, String technicalName) throws SQLException {
        QueryBuilder<EmailFolder, String> queryBuilder = originalQueryBuilder();
        Where<EmailFolder, String> where = whereUser(queryBuilder).and()
                .ne(EmailFolder.COLUMN_MAILBOX_IDCCAA, new SelectArg(ALL_MAILBOXES));
        if (mailboxIdccaa != null && !ALL_MAILBOXES.equals(mailboxIdccaa)) {
            where.and().eq(EmailFolder.COLUMN_MAILBOX_IDCCAA, new SelectArg(mailboxIdccaa));
        }
        whereFolder(where.and(), folderId, technicalName);
        return queryBuilder;
    }

    /**
     * The folder of the mailbox matching the technical name, or the folder id when no technical
     * name is given. Emits it once, or completes empty.
     */
    public Observable<EmailFolder> findFolderObservable(String mailboxIdccaa, String folderId, String technicalName) {
        return firstOrEmpty(() -> {
            QueryBuilder<EmailFolder, String> queryBuilder = originalQueryBuilder();
            whereFolder(whereMailbox(queryBuilder, mailboxIdccaa).and(), folderId, technicalName);
            return queryForFirst(queryBuilder.prepare());
        });
    }

    public Observable<EmailFolder> findFolderByTehnicalNameObservable(String mailboxIdccaa, String technicalName) {
        return firstOrEmpty(() -> {
            QueryBuilder<EmailFolder, String> queryBuilder = originalQueryBuilder();
            whereMailbox(queryBuilder, mailboxIdccaa).and()
                    .eq(EmailFolder.COLUMN_TECHNICAL_NAME, new SelectArg(technicalName));
            return queryForFirst(queryBuilder.prepare());
        });
    }

    /**
     * Folders of the mailbox shown under the given name.
     */
    public QueryBuilder<EmailFolder, String> findByIdccaaAndFolderName(String mailboxIdccaa, String folderName) throws SQLException {
        QueryBuilder<EmailFolder, String> queryBuilder = originalQueryBuilder();
        whereMailbox(queryBuilder, mailboxIdccaa).and()
                .eq(EmailFolder.COLUMN_DISPLAY_NAME, new SelectArg(folderName));
        return queryBuilder;
    }

    /**
     * The mailbox's folder with exactly this folder id, or null.
     */
    public EmailFolder getTrashFolder(String mailboxIdccaa, String trashFolderId) throws SQLException {
        return findByFolderId(mailboxIdccaa, trashFolderId);
    }

    /**
     * 0 when the mailbox has no such folder.
     */
    public long getUnreadEmailCountForFolder(String mailboxIdccaa, String folderId) throws SQLException {
        EmailFolder folder = findByFolderId(mailboxIdccaa, folderId);
        return folder == null ? 0 : folder.getMessageCountUnread();
    }

    /**
     * Unread count of the mailbox's default folder; empty when there is none or it cannot be read.
     */
    public Optional<Long> getUnreadCountForMailboxDefaultFolder(String mailboxIdccaa) {
        try {
            QueryBuilder<EmailFolder, String> queryBuilder = originalQueryBuilder();
            whereMailbox(queryBuilder, mailboxIdccaa).and()
                    .eq(EmailFolder.COLUMN_IS_DEFAULT, new SelectArg(true));
            EmailFolder folder = queryForFirst(queryBuilder.prepare());
            return folder == null ? Optional.<Long>empty() : Optional.of(folder.getMessageCountUnread());
        } catch (SQLException e) {
            Logger.e(TAG, "getUnreadCountForMailboxDefaultFolder", e);
            return Optional.empty();
        }
    }

    /**
     * One more unread email in the mailbox's folder, after the user marked one as unread.
     */
    public void incrementUnreadForUserInteraction(String mailboxIdccaa, String folderId) throws SQLException {
        updateUnreadCount(mailboxIdccaa, folderId, "+ 1");
    }

    /**
     * One unread email less, never going below 0.
     */
    public void decrementUnreadForUserInteraction(String mailboxIdccaa, String folderId) throws SQLException {
        updateUnreadCount(mailboxIdccaa, folderId, "- 1");
    }

    private void updateUnreadCount(String mailboxIdccaa, String folderId, String change) throws SQLException {
        UpdateBuilder<EmailFolder, String> updateBuilder = updateBuilder();
        String unreadCount = updateBuilder.escapeColumnName(EmailFolder.COLUMN_UNREAD_COUNT);
        updateBuilder.updateColumnExpression(EmailFolder.COLUMN_UNREAD_COUNT,
                "MAX(" + unreadCount + " " + change + ", 0)");
        updateBuilder.where()
                .eq(IUserDbEntity.COLUMN_USER_ID, new SelectArg(userService.getLoggedInAccountId())).and()
                .eq(EmailFolder.COLUMN_MAILBOX_IDCCAA, new SelectArg(mailboxIdccaa)).and()
                .eq(EmailFolder.COLUMN_FOLDER_ID, new SelectArg(folderId));
        // update(PreparedUpdate) notifies the change listeners when a row changed.
        update(updateBuilder.prepare());
    }

    private EmailFolder findByFolderId(String mailboxIdccaa, String folderId) throws SQLException {
        QueryBuilder<EmailFolder, String> queryBuilder = originalQueryBuilder();
        whereMailbox(queryBuilder, mailboxIdccaa).and()
                .eq(EmailFolder.COLUMN_FOLDER_ID, new SelectArg(folderId));
        return queryForFirst(queryBuilder.prepare());
    }

    private QueryBuilder<EmailFolder, String> orderedQueryBuilder() {
        return originalQueryBuilder()
                .orderBy(EmailFolder.COLUMN_ORDER, true)
                .orderBy(EmailFolder.COLUMN_DISPLAY_NAME, true);
    }

    private Where<EmailFolder, String> whereUser(QueryBuilder<EmailFolder, String> queryBuilder) throws SQLException {
        return queryBuilder.where().eq(IUserDbEntity.COLUMN_USER_ID, new SelectArg(userService.getLoggedInAccountId()));
    }

    private Where<EmailFolder, String> whereMailbox(QueryBuilder<EmailFolder, String> queryBuilder, String mailboxIdccaa) throws SQLException {
        return whereUser(queryBuilder).and().eq(EmailFolder.COLUMN_MAILBOX_IDCCAA, new SelectArg(mailboxIdccaa));
    }

    private static Where<EmailFolder, String> whereFolder(Where<EmailFolder, String> where, String folderId, String technicalName) throws SQLException {
        return TextUtils.isEmpty(technicalName)
                ? where.eq(EmailFolder.COLUMN_FOLDER_ID, new SelectArg(folderId))
                : where.eq(EmailFolder.COLUMN_TECHNICAL_NAME, new SelectArg(technicalName));
    }

    /**
     * Runs the lookup on the db scheduler for each subscription; a null result completes empty.
     */
    private static Observable<EmailFolder> firstOrEmpty(DataLoader.RunnableWE<EmailFolder> lookup) {
        return DataLoader.just(lookup).filter(folder -> folder != null).subscribeOn(DataLoader.getDbScheduler());
    }
}
