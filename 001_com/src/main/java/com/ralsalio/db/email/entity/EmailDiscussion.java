package com.ralsalio.db.email.entity;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.email.rest.entity.EmailDiscussionData;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One message of the conversation an email belongs to (an entry of the DISCUSSION list). Rows are
 * unique per email, message uid and folder.
 */
@DatabaseTable(tableName = EmailDiscussion.TABLE)
public class EmailDiscussion extends UserDbEntity {

    public static final String TABLE = "email_discussion";
    static final long serialVersionUID = 58213407L;

    @DatabaseField(uniqueCombo = true)
    private String uid;

    @DatabaseField(uniqueCombo = true)
    private String folder;

    /**
     * Kept as the server's text.
     */
    @DatabaseField
    private String receiveDate;

    @DatabaseField(uniqueCombo = true, foreign = true, foreignAutoRefresh = true)
    private Email email;

    /**
     * No-arg constructor for ORMLite.
     */
    public EmailDiscussion() {
    }

    /**
     * The email is left unset; setEmail must be called before saving.
     */
    public EmailDiscussion(EmailDiscussionData data) {
        this.uid = data.getUid();
        this.folder = data.getFolder();
        this.receiveDate = data.getReceiveDate();
    }

    public void setEmail(Email email) {
        this.email = email;
    }

    /**
     * The email is left out to keep the text short.
     */
    @Override
    public String toString() {
        return "EmailDiscussion{" +
                "uid='" + uid + '\'' +
                ", folder='" + folder + '\'' +
                ", receiveDate='" + receiveDate + '\'' +
                '}';
    }
}
