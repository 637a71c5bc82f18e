/*
 * Stores and queries Email rows for the logged-in account through ORMLite. It maps REST EmailData
 * into Email entities and saves each email together with its To, Cc, Bcc and Ccc contacts,
 * discussions and attachment details. The list queries share one ordering: the read-later date
 * when set, else the receive date, newest first. Filter helpers return null when a filter does not
 * apply, and their results go to andIfNotNull. During sync, statuses for stored emails are updated
 * in one batch and unknown ids are returned, while the delete helpers remove local rows that are
 * missing on the server or older than a kept email.
 */
package com.ralsalio.db.email;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.db.email.entity.EmailDiscussion;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.background.BackgroundEmailBodyLoader;
import com.ralsalio.email.db.DroppedCccEmailDao;
import com.ralsalio.email.rest.entity.EmailContactData;
import com.ralsalio.email.rest.entity.EmailData;
import com.ralsalio.email.rest.entity.EmailDiscussionData;
import com.ralsalio.email.rest.entity.ListEmailsStatusResponse;
import com.ralsalio.email.rest.entity.SenderData;
import com.ralsalio.email.sending.db.SendingEmailDao;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.email.ui.EmailListFilteringService;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.ralsalio.util.DateTimeUtils;
import com.ralsalio.util.Transformer;
import com.google.inject.Injector;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.util.async.Async;

public class EmailDao extends CccMappedEntityDaoImpl<Email, EmailData, String> {
    /**
     * When set to true, create() still inserts but skips the background body download.
     */
    public static boolean TEST_ENVIROINMENT = false;
    /**
     * SimpleDateFormat is not thread-safe, so both parse helpers below are static synchronized
     * methods around this one shared instance. The pattern expects a 12-hour hour without padding,
     * an AM/PM marker and a zone name. The English locale makes the marker and zone parse the same
     * on any device locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'h:mm:ss a z", Locale.ENGLISH);
    private static final String TAG = EmailDao.class.getCanonicalName();
    protected final Context context;
    private EmailFolderDao emailFolderDao;
    private final DroppedCccEmailDao droppedCccEmailDao;
    private final SendingEmailDao sendingEmailDao;
    private final CccBaseDaoImpl<EmailContact.To, Long> emailContactsToDao;
    /**
     * This Cc contact DAO is package-visible, unlike its sibling contact DAOs.
     */
    final CccBaseDaoImpl<EmailContact.Cc, Long> emailContactCcDao;
    private final CccBaseDaoImpl<EmailContact.Bcc, Long> emailContactBccDao;
    private final CccBaseDaoImpl<EmailContact.Ccc, Long> emailContactCccDao;
    private final CccDbHelper.AttachmentDetailsDAO attachmentDetailsDao;
    private CccBaseDaoImpl<EmailDiscussion, Long> emailDiscussionDao;

    public EmailDao(Context context, EmailFolderDao emailFolderDao, SendingEmailDao sendingEmailDao,
                    DroppedCccEmailDao droppedCccEmailDao,
                    CccBaseDaoImpl<EmailContact.To, Long> emailContactsToDao,
                    CccBaseDaoImpl<EmailContact.Cc, Long> emailContactCcDao,
                    CccBaseDaoImpl<EmailContact.Bcc, Long> emailContactBccDao,
                    CccBaseDaoImpl<EmailContact.Ccc, Long> emailContactCccDao,
                    CccDbHelper.AttachmentDetailsDAO attachmentDetailsDao,
                    CccBaseDaoImpl<EmailDiscussion, Long> emailDiscussionDao,
                    ConnectionSource connectionSource, UserService userService, Injector injector) throws SQLException {
        // The mapper wraps the synchronous mapDataToDbEntity in Observable.just, so each EmailData
        // gives exactly one Email.
        super(connectionSource, Email.class, userService, (EmailData data) -> Observable.just(mapDataToDbEntity(data)), injector);
        this.context = context;
        this.emailFolderDao = emailFolderDao;
        this.droppedCccEmailDao = droppedCccEmailDao;
        this.sendingEmailDao = sendingEmailDao;
        this.emailContactsToDao = emailContactsToDao;
        this.emailContactCcDao = emailContactCcDao;
        this.emailContactBccDao = emailContactBccDao;
        this.emailContactCccDao = emailContactCccDao;
        this.attachmentDetailsDao = attachmentDetailsDao;
        this.emailDiscussionDao = emailDiscussionDao;
        // This runs last, so every field is already assigned when SendingEmailDao receives this
        // reference.
        sendingEmailDao.setEmailDao(this);
    }

    @Override
    public int create(Email data) throws SQLException {
        Logger.d(TAG, "create(Email data)" +  data);
        int recordsCreated;
        // A CCC email that DroppedCccEmailDao reports as dropped is not inserted, and the method
        // returns 0 rows created.
        if (data.isCcc() && droppedCccEmailDao.isEmailDropped(data)){
            recordsCreated = 0;
        } else {
            recordsCreated = super.create(data);
            Logger.d(TAG, "create email, recordsCreated = " + recordsCreated);
            // The body download starts only after exactly one row was inserted.
            if (recordsCreated == 1) {
                if (!TEST_ENVIROINMENT) {
                    BackgroundEmailBodyLoader.loadEmailBody(context, data);
                }
            }
        }
        return recordsCreated;
    }

    @Override
    protected Where<Email, String> getUniqueRecordIdentificationWhere(Email mappedEntity) throws SQLException {
        // A record's identity is the logged-in account, email_id, folder and mailbox. Two rows
        // that differ in any of these count as different emails.
        Where<Email, String> where = originalQueryBuilder().where().eq("user_id", userService.getLoggedInAccountId());
        where = where.and();
        // In SQL, "= NULL" never matches, so a missing email id has to be tested with IS NULL.
        if (mappedEntity.getEmailId()==null) {
            where = where.isNull("email_id");
        } else {
            where = where.eq("email_id", mappedEntity.getEmailId());
        }
        where.and().like("folder", mappedEntity.getFolder())
                .and().eq("mailbox_idccaa", mappedEntity.getMailboxIdccaa());
        return where;
    }

    /**
     * Builds an unsaved Email from one REST record. Child lists are attached but not linked to a
     * parent row; save() links them. An unparseable receive date becomes the current time, while
     * an empty or unparseable sent date stays null.
     */
    private static Email mapDataToDbEntity(EmailData data) {
        Email email = new Email();
        email.setFolder(data.getFolder());
        email.setMailboxIdccaa(data.getIdccaa());
        email.setEmailId(data.getEmailId());
        email.setReceiveDate(getParsedDateOrNow(data.getReceiveDate()));

        // This parses the receive date a second time only to log it.
        Logger.v(TAG, "READLATERDATE RECEIVEDATE1 = " +  getParsedDateOrNow(data.getReceiveDate()).toString("yyyy-MM-dd'T'h:mm:ss a zzz")+" - "+data.getEmailId());

        email.setImportant(data.isImportant());
        email.setRead(data.isRead());
        email.setSubject(data.getSubject());
        email.setAnswered(data.isAnswered());
        // Only the value 1 marks the email as forwarded; 0 or any other number leaves it
        // unforwarded.
        email.setIsForwarded(data.getIsForwarded()==1);
        email.setIsJunk(data.getIsJunk());
        email.setSentDate(getParsedDateOrNull(data.getSentDate()));
        email.setRank(data.getRank());
        email.setSenderEmail(data.getSender() == null ? null : data.getSender().getEmail());
        // Each null or empty contact list from the server becomes an empty list, so later code can
        // iterate without null checks.
        email.setCccContactList(mapEmailContactDataToContactList(data.getCccList()));
        email.setBccContactsWithData(mapEmailContactDataToContactList(data.getBccList()));
        email.setToContactsWithData(mapEmailContactDataToContactList(data.getToList()));
        Logger.d(TAG, "setToContactsWithData toContacts = " + email.getToContactList().size());
        email.setCcContactsWithData(mapEmailContactDataToContactList(data.getCcList()));
        email.setEmailDiscussions(mapEmailDiscussionDataToEmailDiscussionList(data.getEmailDiscussionDataList()));
        email.setCccUuid(data.getCccUuid());
        email.setCcc(data.isCcc());
        // Flattens the To list into text, e.g. two contacts (N1, e1) and (N2, e2) give "N1 e1;N2
        // e2;".
        email.setToEmailList(listToCsv(data.getToList()));
        email.setMessageNumber(data.getMessageNumber());
        email.setBody(data.getEmailBody());
        String emailBodyClear = data.getEmailBodyClear();
        // TextUtils.isEmpty treats both null and "" as empty, so the plain-text body falls back to
        // the full body in either case.
        if (TextUtils.isEmpty(emailBodyClear)) emailBodyClear = data.getEmailBody();
        email.setBodyClear(emailBodyClear);
        SenderData senderData = data.getSender();
        if (senderData!=null) {
            email.setSenderContactName(senderData.getContactName());
        }
        email.setConversationRelevanceId(data.getRelevance());
        email.setConversationCount(data.getChildrens());

        email.setEmailId(data.getEmailId());

        email.setHasAttachments(data.getHasAttachments());
        // Attachments start as an empty list because the REST data carries only the hasAttachments
        // flag.
        email.setAttachmentDetailsWithData(new ArrayList<>());
        // The read-later date is converted by DateTimeUtils, separately from the format used for
        // receive and sent dates.
        email.setReadLaterDate(DateTimeUtils.formatReadLaterDateFromRestToJoda(data.getReadLaterDate()));

        Logger.d(TAG, "email mapDataToDbEntity data.getFolder() = " + data.getFolder() + " data = " + data.getHasAttachments());
        Logger.d(TAG, "email mapDataToDbEntity email.getFolder() = " + email.getFolder()  + " email = " + email.isHasAttachments());
        Logger.d(TAG, "email mapDataToDbEntity email.getFolder() getReadLaterDate = " + email.getReadLaterDate()  + " email = " + email.toString());
        return email;
    }

    /**
     * Looks up a stored email by its four identity fields through a template entity. Returns null
     * both when nothing matches and when the query throws; the exception is only logged.
     */
    @Nullable
    public Email getEmail(@Nonnull String userId, @Nonnull String emailId, @Nonnull String folder, @Nonnull String mailbox) {
        Email searchTemplate = new Email();
        searchTemplate.setUserId(userId);
        searchTemplate.setEmailId(emailId);
        searchTemplate.setFolder(folder);
        searchTemplate.setMailboxIdccaa(mailbox);
        Email email;
        try {
            email = findExistingRecord(searchTemplate);
        } catch (SQLException e) {
            Logger.e(TAG, e);
            email = null;
        }
        return email;
    }

    /**
     * Works like the overload above, but uses the identity fields already set on the given email.
     * Returns null when there is no match or the query fails.
     */
    public Email getEmail(Email email) {
        Email existing;
        try {
            existing = findExistingRecord(email);
        } catch (SQLException e) {
            Logger.e(TAG, e);
            existing = null;
        }
        return existing;
    }

    /**
     * Never returns null. A string the format cannot parse is logged and replaced by the current
     * time, so such an email sorts as just received.
     */
    @Nonnull
    private static synchronized DateTime getParsedDateOrNow(String date) {
        DateTime time;
        try {
            time = new DateTime(dateFormat.parse(date));
        } catch (ParseException e) {
            Logger.e(TAG, "Cannot parse data", e);
            time = new DateTime();
        }
        return time;
    }

    /**
     * A null or empty string returns null without parsing. A parse failure is logged and also
     * returns null.
     */
    @Nullable
    private static synchronized DateTime getParsedDateOrNull(@Nullable String date) {
        DateTime time = null;
        if (!TextUtils.isEmpty(date)) {
            try {
                time = new DateTime(dateFormat.parse(date));
            } catch (ParseException e) {
                Logger.e(TAG, "Cannot parse data", e);
            }
        }
        return time;
    }

    /**
     * String concatenation writes a null name or address as "null". An empty list gives "", and
     * every entry keeps its trailing semicolon.
     */
    private static String listToCsv(List<EmailContactData> emailContactDatas) {
        String result = "";
        for (EmailContactData emailContactData : emailContactDatas) {
            result += (emailContactData.getContactName() + " " + emailContactData.getEmail() + ";");
        }
        return result;
    }

    private static ArrayList<EmailContact> mapEmailContactDataToContactList(List<EmailContactData> emailContactDatas) {
        // The result is a new, writable ArrayList in both branches, because save() later
        // transforms and replaces these lists.
        return emailContactDatas != null && emailContactDatas.size() > 0 ?
                Collections.transform(emailContactDatas, new Transformer<EmailContactData, EmailContact>() {
                    @Override
                    public EmailContact transform(EmailContactData object) {
                        return new EmailContact(object);
                    }
                }) : new ArrayList<>();
    }

    private static ArrayList<EmailDiscussion> mapEmailDiscussionDataToEmailDiscussionList(List<EmailDiscussionData> emailDiscussionDatas) {
        // A null or empty discussion list maps to an empty ArrayList. Otherwise each item is
        // wrapped in a new EmailDiscussion.
        return emailDiscussionDatas != null && emailDiscussionDatas.size() > 0 ?
                Collections.transform(emailDiscussionDatas, new Transformer<EmailDiscussionData, EmailDiscussion>() {
                    @Override
                    public EmailDiscussion transform(EmailDiscussionData object) {
                        return new EmailDiscussion(object);
                    }
                }) : new ArrayList<>();
    }

    @NonNull
    public String bodyToSmallBodyClear(String body) {
        body = Html.fromHtml(body).toString();
        if (body.length() > 500) body = body.substring(0, 500);
        return body;
    }

    /**
     * Lists outgoing emails for one mailbox, or for all mailboxes with "_ALL_", using the shared
     * ordering and the optional search clause.
     */
    public PreparedQuery<Email> getOutboxEmailsQuery(String mailboxIdccaa, @Nullable EmailListFilteringService.SearchBy searchBy) throws SQLException {
        QueryBuilder<Email, String> builder = getOrderedPagedEmailsListQuery(originalQueryBuilder());
        Where<Email, String> where = builder.where();
        
        if ("_ALL_".equalsIgnoreCase(mailboxIdccaa)) {
        }
        andIfNotNull(
                filterByMailboxQuery(where, mailboxIdccaa),
                where.eq("user_id", userService.getLoggedInAccountId()),
                getSearchMessageQuery(where, searchBy),
                where.not().like("folder", "[CCC]/Drafts"),
                where.not().like("folder", "[Gmail]/Drafts"),
                where.not().like("folder", "Drafts")
        );
        QueryBuilder<EmailToSend, String> sendingEmailQueryBuilder = sendingEmailDao.queryBuilder();
        // ORMLite builds an inner join here, so only emails that have a matching row in the
        // sending queue are returned.
        builder.join(sendingEmailQueryBuilder);
        return builder.prepare();
    }

    /**
     * Returns the prepared form of the folder query below, with the caller's search and its list
     * of email ids to leave out.
     */
    public PreparedQuery<Email> getEmailsForFolderQuery(String folderName, @Nullable EmailListFilteringService.SearchBy searchBy, String idccaa, String folderTechnicalName, List<String> emailsId) throws SQLException {
        QueryBuilder<Email, String> builder = getEmailsForFolderQueryBuilder(idccaa, folderName, searchBy, folderTechnicalName, emailsId);
        return builder.prepare();
    }

    private QueryBuilder<Email, String> getEmailsForFolderQueryBuilder(String idccaa, String folderName, @Nullable EmailListFilteringService.SearchBy searchBy, String folderTechnicalName, List<String> emailsId) throws SQLException {
        // The folder rows are loaded first because filterByFolderQuery needs each folder id and
        // mailbox pair to build its OR clause.
        List<EmailFolder> folders = emailFolderDao.getFoldersNotAll(idccaa, folderName, folderTechnicalName).query();
        QueryBuilder<Email, String> builder = getOrderedPagedEmailsListQuery(originalQueryBuilder());
        Where<Email, String> where = builder.where();
        // The read-later filter always adds a clause, while the send-later and search filters add
        // one only when they apply.
        andIfNotNull(
                where.eq("user_id", userService.getLoggedInAccountId()),
                filterByFolderQuery(builder, where, folderName, folders),
                filterByEmailsIdQuery(where, emailsId),
                filterByMailboxQuery(where, idccaa),
                filterForReadLaterFolderQuery(where, folderName),
                filterForSendLaterFolderQuery(where, folderName),
                getSearchMessageQuery(where, searchBy));
        return builder;
    }

    @Nullable
    private Where<Email, String> filterByEmailsIdQuery(Where<Email, String> where, List<String> emailsId) throws SQLException {
        // Leaves out emails whose ids the caller already holds.
        return where.notIn("email_id", emailsId);
    }

    /**
     * Lists emails whose sender address exactly equals the given address for the current account,
     * newest first, with the optional search clause.
     */
    public PreparedQuery<Email> getEmailsForContactQuery(String contactEmailAddress, @Nullable EmailListFilteringService.SearchBy searchBy) throws SQLException {
        QueryBuilder<Email, String> builder = getOrderedPagedEmailsListQuery(originalQueryBuilder());
        Where<Email, String> where = builder.where();
        andIfNotNull(where.eq("user_id", userService.getLoggedInAccountId()),
                where.eq("sender_email", contactEmailAddress),
                getSearchMessageQuery(where, searchBy));
        return builder.prepare();
    }

    @Nullable
    private Where<Email, String> getSearchMessageQuery(Where<Email, String> where, @Nullable EmailListFilteringService.SearchBy searchBy) throws SQLException {
        // A null SearchBy adds no clause. Otherwise the SearchBy writes its own conditions onto
        // the shared Where.
        return searchBy == null ? null : searchBy.buildWhereClause(where);
    }

    private QueryBuilder<Email, String> getOrderedPagedEmailsListQuery(QueryBuilder<Email, String> queryBuilder) throws SQLException {
        // Emails with a read-later date sort by that date, and all others by their receive date,
        // newest first. For example, an email received earlier but set to read later on a newer
        // date appears above one received in between. Ties are broken by receive date, also
        // descending.
        queryBuilder
                .orderByRaw(
                        "CASE WHEN " +column("email", "read_later_date")+ " IS NOT NULL THEN "
                                + column("email", "read_later_date")
                                +" ELSE "
                                + column("email", "receive_date") + " END DESC")
                .orderBy("receive_date", false);
        return queryBuilder;
    }

    private Where<Email, String> filterForReadLaterFolderQuery(Where<Email, String> where, String folderName) throws SQLException {
        // In the "read later" folder only emails whose read-later date is now or later appear.
        // Every other folder shows only emails with no read-later date or one that has passed. So
        // a snoozed email leaves its folder until the time comes.
        return "read later".equalsIgnoreCase(folderName) ? where.ge("read_later_date", new DateTime()) :  where.lt("read_later_date", new DateTime()).or().isNull("read_later_date");
    }

    @Nullable
    private Where<Email, String> filterForSendLaterFolderQuery(Where<Email, String> where, String folderName) throws SQLException {
        // "send later" shows emails whose sent date is now or later. Other folders get no
        // sent-date clause.
        return "send later".equalsIgnoreCase(folderName) ? where.ge("sent_date", new DateTime()) : null;
    }

    @Nullable
    private Where<Email, String> filterByMailboxQuery(Where<Email, String> where, String idccaa) throws SQLException {
        // A null id or "_ALL_" means every mailbox, so no mailbox clause is added.
        return (idccaa == null || "_ALL_".equals(idccaa)) ? null : where.eq("mailbox_idccaa", idccaa);
    }

    @Nullable
    private Where<Email, String> filterByFolderQuery(QueryBuilder<Email, String> builder, Where<Email, String> where, String folderName, List<EmailFolder> folders) throws SQLException {
        // "read later" and "send later" are not matched against stored folder names; their date
        // filters select the rows instead. An empty or null name also means no folder clause.
        return folderName == null || folderName.isEmpty() ||
                "read later".equalsIgnoreCase(folderName) ||
                "send later".equalsIgnoreCase(folderName) ?
                null : orIfNotNull(Stream.of(folders).map(value -> {
                    Where<Email, String> folderClause;
                    try {
                        folderClause = andIfNotNull(where.like("folder", value.getFolderId()),
                                where.like("mailbox_idccaa", value.getMailboxIdccaa()));
                    } catch (SQLException e) {
                        Logger.e(TAG, e);
                        folderClause = null;
                    }
                    return folderClause;
                }).collect(Collectors.toList()));
    }

    /**
     * Changes only the folder column of the row with this primary id. If the update fails, for
     * example because SQLite reports a constraint violation, the local row is deleted instead of
     * staying in its old folder. An exception from that delete still reaches the caller.
     */
    public void moveEmailToFolder(Email email, String folderId) throws SQLException {
        UpdateBuilder<Email, String> updateBuilder = updateBuilder();

        updateBuilder.where().eq("id", email.getId());
        updateBuilder.updateColumnValue("folder", folderId);
        try {
            update(updateBuilder.prepare());
        }   catch (SQLiteConstraintException | SQLException e) {
            Logger.e(TAG, "moveEmailToFolder", e);
            delete(email);
        }
    }

    /**
     * Each email is moved with its own update, not in one batch. An exception stops the loop, and
     * emails already moved stay moved.
     */
    public void moveEmailsToFolder(List<Email> emails, String folderTechnicalName) throws SQLException {
        for(Email email : emails){
            moveEmailToFolder(email, folderTechnicalName);
        }
    }

    public void markEmailAsRead(boolean isRead, Email email) throws SQLException {
        UpdateBuilder<Email, String> updateBuilder = updateBuilder();
        updateBuilder.where().eq("id", email.getId());
        updateBuilder.updateColumnValue("is_read", isRead);

        // The number of updated rows goes to notifyContentChange, which moveEmailToFolder does not
        // call.
        int result = update(updateBuilder.prepare());
        notifyContentChange(result);
    }

    public CccDbHelper.AttachmentDetailsDAO getAttachmentDetailsDao() {
        return attachmentDetailsDao;
    }

    @Override
    protected Email save(Email dbEntity, boolean notify) throws SQLException {
        // A new email goes through create(), which leaves out a dropped CCC email and loads the
        // body in the background; the replace below then writes the created row again.
        if (findExistingRecord(dbEntity) == null && create(setUserId(dbEntity)) == 0) {
            return dbEntity;
        }
        Email save = super.save(dbEntity, notify);
        // Each child list is pointed at the saved email, saved through its own DAO, and the saved
        // list replaces the one on the entity.
        dbEntity.setToContactsWithData(emailContactsToDao.saveAll(Collections.transform(dbEntity.getToContactList(), new AddEmailToContact<>(save))));
        dbEntity.setCcContactsWithData(emailContactCcDao.saveAll(Collections.transform(dbEntity.getCcContactList(), new AddEmailToContact<>(save))));
        dbEntity.setBccContactsWithData(emailContactBccDao.saveAll(Collections.transform(dbEntity.getBccContactList(), new AddEmailToContact<>(save))));
        dbEntity.setCccContactList(emailContactCccDao.saveAll(Collections.transform(dbEntity.getCccContactList(), new AddEmailToContact<>(save))));
        dbEntity.setEmailDiscussionsWithData(emailDiscussionDao.saveAll(Collections.transform(dbEntity.getEmailDiscussions(), new Transformer<EmailDiscussion, EmailDiscussion>() {
            @Override
            public EmailDiscussion transform(EmailDiscussion object) {
                object.setEmail(save);
                return object;
            }
        })));
        // Attachment details need their email link set before saveAll, so they can be tied to the
        // saved row.
        Stream.of(dbEntity.getAttachmentDetails()).forEach(value -> value.setEmail(save));
        save.setAttachmentDetailsWithData(attachmentDetailsDao.saveAll(dbEntity.getAttachmentDetailsList()));
        return save;
    }

    /**
     * Sets the given parent email on each contact and returns that same contact object, changed in
     * place, so one class serves all four contact kinds.
     */
    private static class AddEmailToContact<E extends EmailContact> extends Transformer<E, E> {

        private final Email dbEntity;

        public AddEmailToContact(Email dbEntity) {
            this.dbEntity = dbEntity;
        }

        @Override
        public E transform(E object) {
            object.setEmail(dbEntity);
            return object;
        }
    }

    /**
     * Deletes the listed email ids for the current account in one mailbox and folder, and returns
     * the number of rows removed.
     */
    public int deleteEmailsWithId(Iterable<String> emailIds, String mailboxIdccaa, String folderId) throws SQLException {
        DeleteBuilder<Email, String> deleteBuilder = originalDeleteBuilder();
        Where<Email, String> where = deleteBuilder.where();
        where.and(where.in("email_id", emailIds), where.eq("user_id", userService.getLoggedInAccountId()),
                where.eq("mailbox_idccaa", mailboxIdccaa), where.like("folder", folderId));
        return deleteBuilder.delete();
    }

    /**
     * Deletes emails in the folder whose receive date is earlier than that of lastEmailToLeave,
     * and returns the row count. When lastEmailToLeave is null there is no date clause, so every
     * email of the account in that mailbox and folder is deleted.
     */
    public int deleteAllEmailsAfter(@Nullable Email lastEmailToLeave, String mailboxIdccaa, String folderId) throws SQLException {
        DeleteBuilder<Email, String> deleteBuilder = originalDeleteBuilder();
        Where<Email, String> where = deleteBuilder.where();
        andIfNotNull(lastEmailToLeave == null ? null : where.lt("receive_date", lastEmailToLeave.getReceiveDate()),
                where.eq("user_id", userService.getLoggedInAccountId()),
                where.eq("mailbox_idccaa", mailboxIdccaa),
                where.like("folder", folderId));
        return deleteBuilder.delete();
    }

    /**
     * Saves server statuses for emails already stored and returns the uids not stored yet. For
     * example, statuses for u1, u2 and u3 with only u1 and u3 stored update those two and return
     * [u2]. The result is read from a HashMap, so its order is not defined.
     */
    public List<String> saveEmailsStatusesAndReturnNotExistedIds(List<ListEmailsStatusResponse> listEmailsStatusResponses, String
            mailboxIdccaa, String folderName) throws SQLException {

        final List<ListEmailsStatusResponse> statusesForExistingEmails = new ArrayList<>();

        final HashMap<String, ListEmailsStatusResponse> mailIdsToStatuses = createMailIdToStatusMap(listEmailsStatusResponses);

        GenericRawResults<String> foundIdsResult = getExistedEmailIds(mailIdsToStatuses, mailboxIdccaa, folderName);
        List<String> existedIds = foundIdsResult.getResults();
        for (String existedId : existedIds) {
            // Removing from the map both marks the uid as known and keeps it from being added
            // twice. A second row with the same email_id gets null back and is skipped.
            ListEmailsStatusResponse status = mailIdsToStatuses.remove(existedId);
            if (status != null) statusesForExistingEmails.add(status);
        }

        // All updates run inside one callBatchTasks call instead of as separate statements.
        callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                for (ListEmailsStatusResponse status : statusesForExistingEmails) {
                    UpdateBuilder<Email, String> updateBuilder = updateBuilder();
                    Where<Email, String> where = updateBuilder.where();

                    //update Email already in Database
                    where.eq("email_id", status.getUid()).and().eq("folder", status.getFolder())
                            .and().eq("mailbox_idccaa", status.getIdccaa())
                            .and().eq("user_id", userService.getLoggedInAccountId());

                    updateBuilder.updateColumnValue("is_answered", status.isAnsweredFlag());
                    updateBuilder.updateColumnValue("folder", status.getFolder());
                    updateBuilder.updateColumnValue("mailbox_idccaa", status.getIdccaa());
                    // Receive dates in status responses are parsed by DateTimeUtils, not by this
                    // class's SimpleDateFormat.
                    DateTime receiveDate = DateTimeUtils.formatDateFromRestToJoda(status.getReceiveDate());

                    Logger.d(TAG, "READLATERDATE RECEIVEDATE = " + receiveDate.toString("yyyy-MM-dd'T'h:mm:ss a zzz")+" - "+status.getUid());
                    updateBuilder.updateColumnValue("receive_date", receiveDate);
                    updateBuilder.updateColumnValue("is_important", status.isImportantFlag());
                    updateBuilder.updateColumnValue("is_ccc", status.isCccFlag());
                    updateBuilder.updateColumnValue("message_number", status.getMessageNumber());
                    updateBuilder.updateColumnValue("is_read", status.isSeenFlag());
                    updateBuilder.updateColumnValue("read_later_date", DateTimeUtils.formatReadLaterDateFromRestToJoda(status.getReadLaterDate()));
                    update(updateBuilder.prepare());
                }
                return null;
            }
        });

        // Only uids that never matched a stored row are left in the map, so they are copied into
        // the new list returned.
        return new ArrayList<>(mailIdsToStatuses.keySet());
    }

    protected GenericRawResults<String> getExistedEmailIds
            (HashMap<String, ListEmailsStatusResponse> mailIdsToStatuses, String idccaa, String folderName) throws SQLException {
        // The anonymous mapper can only capture effectively final locals. A one-element array lets
        // it find the email_id column index on the first row and reuse it on every later row.
        final Integer[] emailIdColNumber = new Integer[1];

        QueryBuilder<Email, String> queryBuilder = originalQueryBuilder();
        // Only the email_id column is selected, for the mailbox and a folder matched with LIKE.
        queryBuilder.selectRaw("email_id").where().in("email_id", mailIdsToStatuses.keySet()).and().eq("mailbox_idccaa", idccaa).and().like("folder", folderName);

        String s = queryBuilder.prepareStatementString();
        GenericRawResults<String> stringGenericRawResults = queryRaw(s, new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                if (emailIdColNumber[0] == null) {
                    List<String> colNames = Arrays.asList(columnNames);
                    emailIdColNumber[0] = colNames.indexOf("email_id");
                }
                return resultColumns[emailIdColNumber[0]];
            }
        });
        return stringGenericRawResults;
    }

    protected HashMap<String, ListEmailsStatusResponse> createMailIdToStatusMap(List<ListEmailsStatusResponse>
                                                                                        listEmailsStatusResponses) {
        // If two statuses share a uid, the later one replaces the earlier.
        HashMap<String, ListEmailsStatusResponse> mailIdsToStatuses = new HashMap<>(listEmailsStatusResponses.size());
        for (ListEmailsStatusResponse status : listEmailsStatusResponses) {
            mailIdsToStatuses.put(status.getUid(), status);
        }
        return mailIdsToStatuses;
    }


    /**
     * Runs getLastEmail on the database scheduler and emits its result once, then completes. A
     * folder with no emails emits null, and an SQLException reaches the subscriber as onError.
     */
    public Observable<Email> getLastEmailO(String mailboxIdccaa, String folderId) {
        return Observable.create(new Observable.OnSubscribe<Email>() {
            @Override
            public void call(Subscriber<? super Email> subscriber) {
                try {
                    Email email = getLastEmail(mailboxIdccaa, folderId);
                    subscriber.onNext(email);
                    subscriber.onCompleted();
                } catch (SQLException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(DataLoader.getDbScheduler());
    }

    private Email getLastEmail(String mailboxIdccaa, String folderId) throws SQLException {
        // The ascending order means queryForFirst returns the email with the earliest receive
        // date.
        QueryBuilder<Email, String> emailStringQueryBuilder = originalQueryBuilder().orderBy("receive_date", true);
        Where<Email, String> where = emailStringQueryBuilder.where();
        // "_ALL_" drops the mailbox clause, as in filterByMailboxQuery.
        andIfNotNull(mailboxIdccaa.equals("_ALL_") ? null : where.eq("mailbox_idccaa", mailboxIdccaa),
                where.like("folder", folderId), where.eq("user_id", userService.getLoggedInAccountId()));
        Email email = where.queryForFirst();
        return email;
    }

    /**
     * Prepares the folder query with no search, an empty technical name and no ids to leave out. A
     * null limit sets no row limit. On SQLException it logs and returns emptyQuery(), so callers
     * always get a query.
     */
    public PreparedQuery<Email> getEmailsForFolderQuery(String idccaa, String folderName, @Nullable Long limit) {
        PreparedQuery<Email> query;
        try {
            QueryBuilder<Email, String> emailsForFolderQueryBuilder = getEmailsForFolderQueryBuilder(idccaa, folderName, null, "", new ArrayList<>());
            emailsForFolderQueryBuilder.limit(limit);
            // The builder from getEmailsForFolderQueryBuilder is already ordered, and this call
            // adds the same order terms again.
            QueryBuilder<Email, String> orderedPagedEmailsListQuery = getOrderedPagedEmailsListQuery(emailsForFolderQueryBuilder);
            query = orderedPagedEmailsListQuery.prepare();
        } catch (SQLException e) {
            Logger.e(TAG, e);
            query= emptyQuery();
        }

        return query;
    }

    /**
     * Fills in the logged-in account id, so callers pass only uid, folder and mailbox.
     */
    @Nullable
    public Email getEmail(String uid, String folder, String idccaa) {
        return getEmail(userService.getLoggedInAccountId(), uid, folder, idccaa);
    }

    @Nullable
    public Email getLastEmail(EmailLoadData emailLoadData) throws SQLException {
        // Reads the mailbox and folder from EmailLoadData.
        return getLastEmail(emailLoadData.getMailboxIdccaa(), emailLoadData.getFolderId());
    }

    /**
     * Emits the stored row when a match exists. Otherwise it emits the email that was passed in,
     * so subscribers always receive an Email.
     */
    public Observable<Email> getEmailOrThis(Email email) {
        return Async.fromCallable(() -> {
            Email emailFromDb = getEmail(email);
            return emailFromDb != null ? emailFromDb : email;
        });
    }

    /**
     * Deletes the account's emails in one mailbox and exact folder whose ids are not in values.
     * The number of deleted rows is not returned.
     */
    public void deleteEmailsNotIn(String idccaa, String folderTechnicalName, Iterable<String> values, long pageSize) throws SQLException {
        DeleteBuilder<Email, String> emailDeleteBuilder = originalDeleteBuilder();
        Where<Email, String> where = emailDeleteBuilder.where();
        andIfNotNull(
                where.eq("user_id", userService.getLoggedInAccountId()),
                where.eq("mailbox_idccaa", idccaa),
                where.eq("folder", folderTechnicalName),
                where.notIn("email_id", values)
        );
        emailDeleteBuilder.delete();
    }

}
