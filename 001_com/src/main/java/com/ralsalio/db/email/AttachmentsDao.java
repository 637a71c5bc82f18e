/*
 * Stores and queries Attachment rows built from ListAttachmentsResponse objects, and scopes its
 * queries to the logged-in account through an injected filter helper. Each response becomes one
 * Attachment through the conversion passed to the base class. The two query methods return
 * prepared queries sorted newest first by receive_date. deleteBy runs its delete inside an
 * Observable and emits the deleted row count.
 */
package com.ralsalio.db.email;

import android.content.Context;

import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.email.rest.entity.ListAttachmentsResponse;
import com.ralsalio.email.ui.attachments.AttachmentFilterHelper;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import javax.inject.Inject;

import rx.Observable;
import rx.util.async.Async;

public class AttachmentsDao extends CccMappedEntityDaoImpl<Attachment, ListAttachmentsResponse, String> {
    private static final String TAG = AttachmentsDao.class.getCanonicalName();

    /**
     * Field-injected: both query methods dereference it, so it must be set before either of them
     * is called.
     */
    @Inject
    public AttachmentFilterHelper attachmentFilterHelper;

    public AttachmentsDao(Context context, ConnectionSource connectionSource, UserService userService, Injector injector) throws SQLException {
        // Wraps each remote response in exactly one Attachment; the inherited save-from-remote
        // methods apply this conversion before saving.
        super(connectionSource, Attachment.class, userService, (r) -> Observable.just(new Attachment(r)),injector);
    }

    @Override
    protected Where<Attachment, String> getUniqueRecordIdentificationWhere(Attachment mappedEntity) throws SQLException {
        return this.queryBuilder().where().eq("attachment_id",mappedEntity.getMessageId());
    }

    /**
     * Builds the filtered attachment query for the logged in account, newest first.
     */
    public PreparedQuery<Attachment> getAttachmentPreparedQuery(AttachmentFilterHelper.Filter filter) throws SQLException {
        QueryBuilder<Attachment, String> qb = this.originalQueryBuilder();
        // The helper adds the account and filter conditions to this builder's Where in place, so
        // the ordering set next applies to the same statement.
        attachmentFilterHelper.buildWhere(userService.getLoggedInAccountId(), qb.where(), filter);
        qb.orderBy("receive_date", false);
        return qb.prepare();
    }
    /**
     * Get the list of attachments for the senderEmail
     * @param senderEmail
     * @return the prepared query for the sender's attachments
     * @throws SQLException
     */
    public PreparedQuery<Attachment> getAttachmentsForUser(String senderEmail,AttachmentFilterHelper.Filter filter) throws SQLException {
        QueryBuilder<Attachment, String> qb = this.queryBuilder();
        Where<Attachment, String> where = qb.where();
        attachmentFilterHelper.buildWhere(userService.getLoggedInAccountId(), where, filter);
        qb.orderBy("receive_date", false);
        // The sender condition is ANDed after the helper's conditions, and preparing through the
        // Where keeps the orderBy set on its builder.
        return where.and().eq("sender_email",senderEmail).prepare();
    }

    public Attachment findFirstBy(String attachmentUrl) throws SQLException {
        // Returns null when no row has this URL; if several rows match, only the first is
        // returned.
        return this.queryBuilder().where().eq("attachment_url",attachmentUrl).queryForFirst();
    }

    public Observable<Integer> deleteBy(Iterable<String> ids, String mailboxId) {
        // The delete runs inside the callable, and the Observable emits either the deleted row
        // count or the SQLException.
        return  Async.fromCallable(()->{
            DeleteBuilder<Attachment, String> deleteBuilder = this.originalDeleteBuilder();
            Where<Attachment,String> where = deleteBuilder.where();
            // Restricts the delete to the given message ids, the mailbox and the logged-in
            // account; andIfNotNull joins the three conditions.
            andIfNotNull(where.in("message_id", ids)
                    , where.eq("mailbox_idccaa", mailboxId)
                    , where.eq("user_id", userService.getLoggedInAccountId())
            );
            // The count of removed rows becomes the Observable's single value.
            return deleteBuilder.delete();
        });
    }
}
