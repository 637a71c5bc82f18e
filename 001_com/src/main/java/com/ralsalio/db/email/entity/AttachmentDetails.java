/*
 * Stores one attachment of a stored Email as a row of the attachment_details table, with its file
 * name, URLs, size, extension and position in the message. It pairs with Attachment:
 * Attachment(AttachmentDetails) reads these fields plus the linked Email, and
 * AttachmentDetails(Attachment) copies the same file fields back but leaves the Email unset, so
 * setEmail must be called before getEmail is read. The position and the Email foreign key together
 * form a unique combination, giving one row per position in each message.
 */
package com.ralsalio.db.email.entity;

import com.ralsalio.db.UserDbEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigInteger;

import javax.annotation.Nonnull;

@DatabaseTable(tableName = AttachmentDetails.TABLE)
public class AttachmentDetails extends UserDbEntity implements Cloneable {

    public static final String TABLE = "attachment_details";
    public static final String COLUMN_ATTACHMENT_URL = "attachment_url";
    static final long serialVersionUID = 47392795L;
    /**
     * Part of the unique pair with email; starts at zero when no constructor sets it.
     */
    @DatabaseField(uniqueCombo = true)
    private int position = 0;

    @DatabaseField
    private String originalFilename;

    @DatabaseField
    private String previewUrl;

    @DatabaseField(columnName = COLUMN_ATTACHMENT_URL)
    private String attachmentUrl;

    @DatabaseField
    private BigInteger attachmentSize;

    @DatabaseField
    private String attachmentExtension;

    /**
     * Stored as a foreign key to the Email row; foreignAutoRefresh makes ORMLite load the full
     * Email when this row is read, so getEmail returns a filled object rather than one holding
     * only its id.
     */
    @DatabaseField(uniqueCombo = true, foreign = true, foreignAutoRefresh = true)
    @Nonnull
    private Email email;


    public AttachmentDetails() {
    }

    /**
     * Copies the file data from an Attachment, mirroring what Attachment(AttachmentDetails) reads.
     * Neither the Email nor the user id is copied, so the caller must set both.
     */
    public AttachmentDetails(Attachment item) {
        originalFilename = item.getAttachmentName();
        attachmentUrl = item.getAttachmentUrl();
        previewUrl = item.getPreviewUrl();
        attachmentSize = item.getAttachmentSize();
        position = item.getPositionInMessage();
        attachmentExtension = item.getAttachmentExtension();
    }

    public AttachmentDetails(@Nonnull Email email, String originalFilename, String previewUrl, String attachmentUrl, BigInteger attachmentSize, int position, String attachmentExtension) {
        this.email = email;
        this.originalFilename = originalFilename;
        this.previewUrl = previewUrl;
        this.attachmentUrl = attachmentUrl;
        this.attachmentSize = attachmentSize;
        this.position = position;
        this.attachmentExtension = attachmentExtension;
    }

    /**
     * Passes a null Email and an empty extension to the main constructor, so records built this
     * way need setEmail before anything reads the Email.
     */
    @Deprecated
    public AttachmentDetails(String originalFilename, String previewUrl, String attachmentUrl, BigInteger attachmentSize, int position) {
        this(null, originalFilename, previewUrl, attachmentUrl, attachmentSize, position, "");
    }

    public void setOriginalFilename(String attachment) {
        this.originalFilename = attachment;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public BigInteger getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(BigInteger attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        return "AttachmentDetails{" +
                "originalFilename='" + originalFilename + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                ", attachmentSize=" + attachmentSize +
                ", attachmentName='" + getOriginalFilename() + '\'' +
                '}';
    }

    @Nonnull
    public Email getEmail() {
        return email;
    }

    public void setEmail(@Nonnull Email email) {
        this.email = email;
    }

    public int getPosition() {
        return position;
    }

    public String getAttachmentExtension() {
        return attachmentExtension;
    }

    public void setAttachmentExtension(String attachmentExtension) {
        this.attachmentExtension = attachmentExtension;
    }
}
