package com.ralsalio.email.db.entity;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.db.email.entity.Email;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Marks a confidential (CCC) email the user dropped, so that it is not stored again when the
 * server sends it once more. A record is the pair of email id and mailbox.
 */
@DatabaseTable(tableName = DroppedCccEmail.TABLE)
public class DroppedCccEmail extends UserDbEntity {

    public static final String TABLE = "dropped_ccc_email";
    public static final String COLUMN_EMAIL_ID = "email_id";
    public static final String COLUMN_MAILBOX_IDCCAA = "mailbox_idccaa";

    @DatabaseField(columnName = COLUMN_EMAIL_ID, canBeNull = false, uniqueCombo = true)
    private String emailId;

    @DatabaseField(columnName = COLUMN_MAILBOX_IDCCAA, canBeNull = false, uniqueCombo = true)
    private String mailboxIdccaa;

    /**
     * No-arg constructor for ORMLite.
     */
    public DroppedCccEmail() {
    }

    public DroppedCccEmail(Email email) {
        this.emailId = email.getEmailId();
        this.mailboxIdccaa = email.getMailboxIdccaa();
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    @Override
    public String toString() {
        return "DroppedCccEmail{" +
                "emailId='" + emailId + '\'' +
                ", mailboxIdccaa='" + mailboxIdccaa + '\'' +
                ", " + super.toString() +
                '}';
    }
}
