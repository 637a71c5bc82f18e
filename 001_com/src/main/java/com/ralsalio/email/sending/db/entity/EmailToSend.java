/*
 * Holds one queued outgoing email as a database row that points to its Email draft and the mailbox
 * it belongs to. Building it from a draft copies the draft's mailbox, so both unique columns are
 * filled at once. SendingEmailDao queries, counts and deletes queue rows by the two column-name
 * constants, and it saves or updates the linked draft before writing this row. An optional
 * scheduled sending time and a thread id are stored alongside.
 */
package com.ralsalio.email.sending.db.entity;

import android.text.TextUtils;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.log.Logger;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * A business object class for emails that have not been send to the server yet and need to be queued for sending.
 */
@DatabaseTable
public class EmailToSend extends UserDbEntity implements Serializable {

    public static final String COLUMN_LOCAL_EMAIL_DRAFT_ID = "local_email_draft_id";
    public static final String COLUMN_MAILBOX_IDCCAA       = "mailbox_idccaa";
    private static final String TAG = EmailToSend.class.getName();
    /**
     * Together with emailDraft this forms a unique combination, so a second row for the same draft
     * and mailbox fails on insert.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_MAILBOX_IDCCAA, uniqueCombo = true)
    private String mailboxIdccaa;
    /**
     * Stored as the draft's id; foreignAutoRefresh loads the full Email whenever this row is read.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_LOCAL_EMAIL_DRAFT_ID,
            foreign = true, foreignAutoRefresh = true, uniqueCombo = true)
    private Email emailDraft;
    /**
     * Stays null when the single-argument constructor is used.
     */
    @DatabaseField
    @Nullable private DateTime scheduledSendingDateTime;
    @DatabaseField private String threadId;

    public EmailToSend() {
    }

    public EmailToSend(final Email emailDraft, final DateTime scheduledSendingDateTime) {
        this(emailDraft);

        this.scheduledSendingDateTime = scheduledSendingDateTime;
    }

    /**
     * The draft must be non-null, since its mailbox is read immediately.
     */
    public EmailToSend(final Email emailDraft) {
        this();
        this.mailboxIdccaa = emailDraft.getMailboxIdccaa();
        this.emailDraft = emailDraft;
    }


    public String getThreadId() {
        return threadId;
    }

    @Override
    public String toString() {
        return "EmailToSend{" +
                "id='" + getId() + '\'' +
                ", " +
                "emailDraft='" + emailDraft + '\'' +
                ", " +
                "mailboxIdccaa=" + mailboxIdccaa +
                '}';
    }

    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    public void setMailboxIdccaa(final String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
    }

    public void setThreadId(final String threadId) {
        this.threadId = threadId;
    }

    public DateTime getScheduledSendingDateTime() {
        return scheduledSendingDateTime;
    }

    public void setScheduledSendingDateTime(final DateTime scheduledSendingDateTime) {
        this.scheduledSendingDateTime = scheduledSendingDateTime;
    }

    /**
     * False when there is no draft; true only if the draft's server email id is null or empty.
     */
    public boolean isOnlyLocalDraft() {
        Logger.d(TAG, "deleteEmailDraft isOnlyLocalDraft = " + emailDraft + "-" + (emailDraft != null ? emailDraft.getEmailId() : null));
        return emailDraft != null && TextUtils.isEmpty(emailDraft.getEmailId());
    }

    /**
     * Dereferences emailDraft and mailboxIdccaa directly, so both must be set, as their non-null
     * columns require.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EmailToSend) || !super.equals(o)) {
            return false;
        }

        final EmailToSend that = (EmailToSend) o;

        if (!emailDraft.equals(that.emailDraft)) {
            return false;
        }

        return mailboxIdccaa.equals(that.mailboxIdccaa);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + emailDraft.hashCode();
        result = 31 * result + mailboxIdccaa.hashCode();
        return result;
    }

    public Email getEmailDraft() {
        return emailDraft;
    }

    public void setEmailDraft(Email emailDraft) {
        this.emailDraft = emailDraft;
    }
}
