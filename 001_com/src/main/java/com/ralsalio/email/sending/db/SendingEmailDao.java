package com.ralsalio.email.sending.db;

import android.content.Context;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.AbstractEntityAddedReceiver;
import com.ralsalio.data.loading.AbstractEntityChangeReceiver;
import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.email.EmailDao;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.util.async.Async;

/**
 * The {@link com.j256.ormlite.dao.Dao} layer for the {@link EmailToSend} business object.
 */
public class SendingEmailDao extends CccBaseDaoImpl<EmailToSend, String> {

    private static final String TAG = SendingEmailDao.class.getName();

    private final Context context;
    /**
     * Must be set through setEmailDao before replace, create, update or delete run, since each of
     * them calls it first and the constructor does not set it.
     */
    private EmailDao emailDao;

    public SendingEmailDao(final Context context, final ConnectionSource connectionSource,
                           final UserService userService, final Injector injector) throws SQLException {
        super(connectionSource, EmailToSend.class, userService, injector);
        this.context = context;
    }

    /**
     * A queued row is identified by its draft plus mailbox, the same pair EmailToSend declares as
     * its unique combo.
     */
    @Override
    protected Where<EmailToSend, String> getUniqueRecordIdentificationWhere(final EmailToSend mappedEntity) throws SQLException {
        final Where<EmailToSend, String> where = queryBuilder().where();

        final Email emailDraft = mappedEntity.getEmailDraft();

        // Only a draft that already has an id can be matched by foreign key; a missing draft, or
        // one without an id, matches rows whose draft column is null.
        if (emailDraft != null && (emailDraft == null || emailDraft.getId() != null)) {
            where.eq(EmailToSend.COLUMN_LOCAL_EMAIL_DRAFT_ID, emailDraft);
        } else {
            where.isNull(EmailToSend.COLUMN_LOCAL_EMAIL_DRAFT_ID);
        }
        where.and().eq(EmailToSend.COLUMN_MAILBOX_IDCCAA, mappedEntity.getMailboxIdccaa());

        return where;
    }

    @Override
    protected int replace(EmailToSend data, boolean throwExceptionIfFailure) throws SQLException {
        // The draft is written before the queue row, which refers to it by foreign key.
        emailDao.replace(data.getEmailDraft());

        final int rowsReplaced = super.replace(data, throwExceptionIfFailure);

        // Receivers are notified only when a row actually changed and not under test.
        if (rowsReplaced > 0 && !TEST_ENVIROINMENT) {
            AbstractEntityChangeReceiver.notifyDataUpdated(context, data);
        }

        return rowsReplaced;
    }

    /**
     * Returns the entity only when a new row was created; updating an existing row or any
     * SQLException yields null.
     */
    @Override
    protected EmailToSend save(final EmailToSend data, final boolean isRelogin) {
        EmailToSend returnValue = null;

        try {

            // Defaults the owner to the logged-in account when the caller left it unset.
            if (data.getUserId() == null) {
                data.setUserId(userService.getLoggedInAccountId());
            }

            // Lookup is by draft and mailbox, so a second save of the same draft updates instead
            // of inserting.
            final EmailToSend existingRecord = findExistingRecord(data);

            if (existingRecord == null) {
                create(data);
                returnValue = data;
            } else {
                mapDataFromOldEntityToNew(existingRecord, data);
                update(data);
            }

        } catch (final SQLException e) {
            // The unique-combo violation surfaces two causes deep and is logged by message only;
            // other failures keep the full stack trace.
            if (e.getCause() != null && e.getCause().getCause() != null && e.getCause().getCause().getMessage() != null && e.getCause().getCause().getMessage().contains("not unique")) {
                Logger.e(TAG, "save unique constraint violation exception= " + e.getCause().getCause().getMessage());
            } else {
                Logger.e(TAG, "save exception ", e);
            }
        }

        return returnValue;
    }

    @Override
    public int create(final EmailToSend data) throws SQLException {
        // The draft must be non-null here, because both this log line and the following branch
        // dereference it.
        Logger.d(TAG, "create data.getEmailDraft() = " + data.getEmailDraft().toString());
        // A draft without an id is inserted first so its id exists for the foreign key column of
        // the queue row.
        if (data.getEmailDraft().getId() == null) {
            emailDao.save(data.getEmailDraft());
        } else {
            emailDao.update(data.getEmailDraft());
        }

        final int rowsCreated = super.create(data);

        if (rowsCreated > 0 && !TEST_ENVIROINMENT) {
            AbstractEntityAddedReceiver.notifyDataAdded(context, data);
        }

        return rowsCreated;
    }

    @Override
    public int update(final EmailToSend data) throws SQLException {
        Logger.d(TAG, "update data.getEmailDraft() = " + data.getEmailDraft().toString());

        // The draft is updated before the queue row, the same order as create.
        emailDao.update(data.getEmailDraft());

        final int rowsUpdated = super.update(data);

        if (rowsUpdated > 0 && !TEST_ENVIROINMENT) {
            AbstractEntityChangeReceiver.notifyDataUpdated(context, data);
        }

        return rowsUpdated;
    }

    @Override
    public int delete(final EmailToSend data) throws SQLException {
        // The draft is removed together with its queue entry.
        emailDao.delete(data.getEmailDraft());

        final int rowsDeleted = super.delete(data);

        if (rowsDeleted > 0 && !TEST_ENVIROINMENT) {
            AbstractEntityChangeReceiver.notifyDataDeleted(context, data);
        }

        Logger.d(TAG, "sendemail rowsDeleted = " + rowsDeleted + " data = " + data);

        return rowsDeleted;
    }

    /**
     * Checks whether there are queued emails that still need to be send for a specific account.
     *
     * @param mailboxIdccaa the account for which to check.
     *
     * @return true, if there are emails that still need to be send, otherwise false.
     */
    public boolean doUnsentEmailsExistForMailbox(final String mailboxIdccaa) throws SQLException {
        return getUnsentEmailCountForMailbox(mailboxIdccaa) > 0L;
    }

    /**
     * Returns the number of the queued emails that still need to be send for a specific account.
     *
     * @param mailboxIdccaa the account for which to check.
     *
     * @return the number of emails that still need to be send, or 0 if loading fails.
     */
    public long getUnsentEmailCountForMailbox(final String mailboxIdccaa) {
        // Stays 0 when the query fails, so callers cannot tell an error from an empty queue.
        long unsentEmailCount = 0L;

        try {
            unsentEmailCount = queryBuilder().setCountOf(true).where().eq(EmailToSend.COLUMN_MAILBOX_IDCCAA, mailboxIdccaa).countOf();
            Logger.d(TAG, "getUnsentEmailCountForMailbox mailboxIdccaa = " + mailboxIdccaa + " unsentEmailCount = " + unsentEmailCount);

        } catch (final SQLException e) {
            Logger.e(TAG, "getUnsentEmailCountForMailbox", e);
        }

        return unsentEmailCount;
    }

    /**
     * Returns the total number of the emails that still need to be send for the given mailboxes.
     *
     * @return total number of the emails that still need to be send
     */
    public long getUnsentEmailCountForAllMailboxes(final List<UserAccountProvider> userAccountProviderList) {
        long unsentEmailCount = 0L;

        // A null list yields 0. Each provider gets its own count query, and a failing query adds
        // nothing while the rest are still summed; counts of 2, a failure and 3 give 5. A provider
        // listed twice is counted twice.
        if (userAccountProviderList != null) {
            for (final UserAccountProvider userAccountProvider : userAccountProviderList) {
                try {
                    unsentEmailCount += queryBuilder().setCountOf(true).where().eq(EmailToSend.COLUMN_MAILBOX_IDCCAA, userAccountProvider.getIdccaa()).countOf();
                } catch (final SQLException e) {
                    Logger.e(TAG, "getUnsentEmailCountForAllMailboxes", e);
                }
            }
        }


        return unsentEmailCount;
    }

    /**
     * Counts the unsent emails of the logged in user.
     *
     * @param mailboxIdccaa the {@link UserAccountProvider}'s IDCCAA for which to count all unsent
     *                      emails. If <code>null</code> or "_ALL_", emails from all
     *                      {@link UserAccountProvider}s will be counted.
     *
     * @return the number of unsent emails.
     */
    public Observable<? extends Long> countOf(final String mailboxIdccaa) {
        return Async.fromCallable(() -> {
            final long resultCount;

            // Always restricted to the logged-in user's rows, unlike the per-mailbox counts above.
            final Where<EmailToSend, String> where = originalQueryBuilder().setCountOf(true).where();

            // The mailbox condition is built only for a concrete IDCCAA; null or "_ALL_" hands
            // null to andIfNotNull instead.
            resultCount = andIfNotNull(where.eq("user_id", userService.getLoggedInAccountId()), mailboxIdccaa != null && !"_ALL_".equals(mailboxIdccaa) ? where.eq(EmailToSend.COLUMN_MAILBOX_IDCCAA, mailboxIdccaa) : null).countOf();

            return resultCount;
        }).subscribeOn(DataLoader.getDbScheduler());
    }

    /**
     * Deletes the {@link EmailToSend} for a specific {@link Email} and the {@link Email} itself.
     *
     * @param emailDraft the {@link Email} for which to delete the queued emails.
     *
     * @return the number of rows deleted
     */
    public int deleteUnsentEmail(Email emailDraft) {
        int recordsDeleted = 0;

        try {
            final DeleteBuilder<EmailToSend, String> deleteBuilder = deleteBuilder();
            // Matches the same draft and mailbox pair that identifies a queued row.
            Where<EmailToSend, String> where = deleteBuilder.where();
            where.eq(EmailToSend.COLUMN_LOCAL_EMAIL_DRAFT_ID, emailDraft);
            where.and().eq(EmailToSend.COLUMN_MAILBOX_IDCCAA, emailDraft.getMailboxIdccaa());

            recordsDeleted = deleteBuilder.delete();

            Logger.d(TAG, "deleteUnsentEmail recordsDeleted = " + recordsDeleted + " for mailboxIdccaa = " + emailDraft.getMailboxIdccaa() + " and localDraftId = " + emailDraft);

            // The draft is deleted even when no queue row matched.
            emailDao.delete(emailDraft);

            if (recordsDeleted > 0) {
                // The deleted rows were never loaded, so a new EmailToSend built from the draft is
                // sent with the notification.
                AbstractEntityChangeReceiver.notifyDataDeleted(context, new EmailToSend(emailDraft));
            }
        } catch (final SQLException e) {
            Logger.e(TAG, "deleteUnsentEmail", e);
            // A failure in either delete reports 0, even if the queue rows were already gone.
            recordsDeleted = 0;
        }

        return recordsDeleted;
    }

    public void setEmailDao(final EmailDao emailDao) {
        this.emailDao = emailDao;
    }

    public EmailDao getEmailDao() {
        return emailDao;
    }


    /**
     * Retrieves all unsent emails that have a mailbox from the database (across different mailboxes).
     *
     * @return All unsent emails across different mailboxes or an empty list if there are none
     */
    public Observable<List<EmailToSend>> getAllUnsentEmails() {
        // Runs on the database scheduler and returns only rows whose mailbox is set.
        return Async.fromCallable(() -> queryBuilder().where().isNotNull(EmailToSend.COLUMN_MAILBOX_IDCCAA).query()).subscribeOn(DataLoader.getDbScheduler());
    }

    @Override
    public EmailToSend findExistingRecord(final EmailToSend data) throws SQLException {
        return queryForFirst(getUniqueRecordIdentificationWhere(data).prepare());
    }
}
