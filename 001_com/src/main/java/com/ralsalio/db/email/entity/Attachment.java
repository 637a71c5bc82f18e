/*
 * Holds one mail attachment as an ORMLite-mapped row tied to a user through UserDbEntity. It is
 * filled in one of three ways: from a stored AttachmentDetails plus its linked Email, from a
 * ListAttachmentsResponse returned by the REST layer, or field by field through AttachmentBuilder,
 * which uses the package-private full constructor. Identity in equals and hashCode rests on
 * attachmentId alone, while compareTo orders by receive date with the newest first, so sorting and
 * equality look at different fields. The pair messageId and positionInMessage is declared as a
 * unique combination for stored rows.
 */
package com.ralsalio.db.email.entity;

import android.support.annotation.NonNull;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.email.rest.entity.ListAttachmentsResponse;
import com.ralsalio.email.rest.entity.SenderData;
import com.ralsalio.util.DateTimeUtils;
import com.j256.ormlite.field.DatabaseField;

import java.math.BigInteger;

import org.joda.time.DateTime;

@SuppressWarnings("UnusedDeclaration")
public class Attachment extends UserDbEntity implements Comparable<Attachment> {

    /**
     * Column names are kept as public constants so the annotations below and any other code naming
     * these columns share one spelling.
     */
    public static final String COLUMN_SENDER_EMAIL = "sender_email";
    public static final String COLUMN_MAILBOX_IDCCAA = "mailbox_idccaa";
    public static final String COLUMN_RECEIVE_DATE = "receive_date";
    public static final String COLUMN_ATTACHMENT_URL = "attachment_url";
    public static final String COLUMN_MESSAGE_ID = "message_id";
    public static final String COLUMN_ATTACHMENT_ID = "attachment_id";
    public static final String COLUMN_ATTACHMENT = "attachment";

    /**
     * Starts as an empty string rather than null; the REST constructor overwrites it and then
     * checks that the new value is not null.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_ATTACHMENT_ID)
    @NonNull
    private String attachmentId = "";

    /**
     * A fixed default date, in the default time zone, kept until a constructor or setter supplies
     * a real one; the AttachmentDetails constructor never replaces it.
     */
    @DatabaseField(columnName = COLUMN_RECEIVE_DATE)
    @NonNull
    private DateTime receiveDate = new DateTime(1990, 1, 1, 1, 1);

    /**
     * Starts at zero so the getter returns a value even when the no-argument constructor is used.
     */
    @DatabaseField
    @NonNull
    private BigInteger attachmentSize = new BigInteger("0");

    @DatabaseField
    @NonNull
    private String attachmentExtension = "";

    /**
     * Holds the file name; it is read through getAttachmentName and written through setAttachment.
     */
    @DatabaseField(columnName = COLUMN_ATTACHMENT)
    private String attachment;

    @DatabaseField
    private String attachmentIcon;

    @DatabaseField(canBeNull = false, columnName = COLUMN_ATTACHMENT_URL)
    private String attachmentUrl;

    /**
     * Marked uniqueCombo together with positionInMessage, so the unique constraint covers the
     * pair: one row per position within a message.
     */
    @DatabaseField(columnName = COLUMN_MESSAGE_ID, uniqueCombo = true)
    private String messageId;

    @DatabaseField(uniqueCombo = true)
    private int positionInMessage;

    @DatabaseField
    private String previewUrl;

    @DatabaseField(columnName = COLUMN_SENDER_EMAIL)
    private String senderEmail;

    @DatabaseField
    private String senderAvatarUrl;

    @DatabaseField(canBeNull = false)
    private String folder;

    @DatabaseField
    private long messageNumber;

    @SuppressWarnings("UnusedDeclaration")
    @DatabaseField
    private String senderName;

    @SuppressWarnings("UnusedDeclaration")
    @DatabaseField(canBeNull = false, columnName = COLUMN_MAILBOX_IDCCAA)
    private String mailboxIdccaa;

    public Attachment() {
    }

    /**
     * Builds from a stored attachment record. The details must carry an Email, because its id,
     * mailbox and folder are read from it; a null Email throws NullPointerException at the message
     * id line. attachmentId, receiveDate, messageNumber and the sender fields are not set here and
     * keep their defaults.
     */
    public Attachment(AttachmentDetails attachmentDetails) {
        attachment = attachmentDetails.getOriginalFilename();
        attachmentUrl = attachmentDetails.getAttachmentUrl();
        previewUrl = attachmentDetails.getPreviewUrl();
        setUserId(attachmentDetails.getUserId());
        attachmentSize = attachmentDetails.getAttachmentSize();
        positionInMessage = attachmentDetails.getPosition();
        messageId = attachmentDetails.getEmail().getEmailId();
        attachmentExtension = attachmentDetails.getAttachmentExtension();

        Email email = attachmentDetails.getEmail();
        mailboxIdccaa = email.getMailboxIdccaa();
        folder = email.getFolder();
    }

    /**
     * Maps a REST list entry field by field. The receive date string goes through
     * DateTimeUtils.formatDateFromRest, and that result is wrapped in a Joda DateTime, so a result
     * DateTime cannot convert throws here.
     */
    public Attachment(ListAttachmentsResponse data) {
        attachmentId = data.getAttachmentId();
        attachment = data.getAttachment();
        attachmentExtension = data.getAttachmentExtension();
        attachmentIcon = data.getAttachmentIcon();
        attachmentSize = data.getAttachmentSize();
        attachmentUrl = data.getAttachmentUrl();
        folder = data.getFolder();
        mailboxIdccaa = data.getIdcca();
        messageNumber = data.getMessageNumber();
        previewUrl = data.getPreviewUrl();
        receiveDate = new DateTime(DateTimeUtils.formatDateFromRest(data.getReceiveDate()));

        SenderData senderData = data.getSender();
        // Sender data is optional in the response; without it senderEmail, senderAvatarUrl and
        // senderName stay null.
        if (senderData != null) {
            senderEmail = senderData.getEmail();
            senderAvatarUrl = senderData.getAvatar();
            senderName = senderData.getContactName();
        }
        messageId = data.getMessageId();
        positionInMessage = data.getPositionInMessage();

        // Runs after every assignment and throws AssertionError if the response supplied a null
        // attachmentId, the field that equals dereferences.
        assertNonNull(this, attachmentId);
    }

    /**
     * Package-private full constructor called by AttachmentBuilder.createAttachment. The argument
     * order must match that call exactly, since many neighbouring parameters are Strings and a
     * swap would still compile. positionInMessage is unboxed into an int, so passing null throws
     * NullPointerException.
     */
    Attachment(Long id, String userId, String senderAvatarUrl, String senderEmail, String mailboxIdccaa, String attachmentIcon, @NonNull DateTime receiveDate,
               long messageNumber, String attachmentUrl, @NonNull BigInteger attachmentSize, String messageId, Integer positionInMessage,
               String folder, @NonNull String attachmentExtension, String previewUrl, String attachment, String senderName, String attachmentId) {
        setId(id);
        setUserId(userId);
        this.attachmentId = attachmentId;
        this.senderName = senderName;
        this.senderAvatarUrl = senderAvatarUrl;
        this.senderEmail = senderEmail;
        this.mailboxIdccaa = mailboxIdccaa;
        this.attachmentIcon = attachmentIcon;
        this.receiveDate = receiveDate;
        this.messageNumber = messageNumber;
        this.attachmentUrl = attachmentUrl;
        this.attachmentSize = attachmentSize;
        this.messageId = messageId;
        this.positionInMessage = positionInMessage;
        this.folder = folder;
        this.attachmentExtension = attachmentExtension;
        this.previewUrl = previewUrl;
        this.attachment = attachment;
    }

    /**
     * Walks the varargs values and throws AssertionError on the first null one; an empty varargs
     * list passes without error.
     */
    private void assertNonNull(Object o, Object... fields) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null) throw new AssertionError("Some no null fields == null");
        }
    }

    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    public void setMailboxIdccaa(String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
    }

    public String getAttachmentIcon() {
        return attachmentIcon;
    }

    public void setAttachmentIcon(String attachmentIcon) {
        this.attachmentIcon = attachmentIcon;
    }

    @NonNull
    public DateTime getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(@NonNull DateTime receiveDate) {
        this.receiveDate = receiveDate;
    }

    public long getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(long messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    @NonNull
    public BigInteger getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(@NonNull BigInteger attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    @NonNull
    public String getAttachmentExtension() {
        return attachmentExtension;
    }

    public void setAttachmentExtension(@NonNull String attachmentExtensions) {
        this.attachmentExtension = attachmentExtensions;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Returns the file-name column, which this class keeps in the field named attachment.
     */
    public String getAttachmentName() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderAvatarUrl() {
        return senderAvatarUrl;
    }

    public void setSenderAvatarUrl(String senderAvatarUrl) {
        this.senderAvatarUrl = senderAvatarUrl;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    @Override
    public String toString() {
        return "Attachment{" +
                "attachmentId='" + attachmentId + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderEmail='" + senderEmail + '\'' +
                ", mailboxIdccaa='" + mailboxIdccaa + '\'' +
                ", receiveDate='" + receiveDate + '\'' +
                ", messageNumber=" + messageNumber +
                ", attachmentUrl='" + attachmentUrl + '\'' +
                ", messageId='" + messageId + '\'' +
                ", positionInMessage='" + positionInMessage + '\'' +
                ", folder='" + folder + '\'' +
                ", attachmentExtension='" + attachmentExtension + '\'' +
                ", attachment='" + attachment + '\'' +
                ", attachmentSize='" + attachmentSize + '\'' +
                ", userId='" + getUserId() + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Attachment)) return false;

        Attachment that = (Attachment) o;

        // Only attachmentId decides equality; hashCode below hashes the same single field, which
        // keeps the two consistent for hash-based collections.
        return attachmentId.equals(that.attachmentId);
    }

    @Override
    public int hashCode() {
        return attachmentId != null ? attachmentId.hashCode() : 0;
    }

    /**
     * Boxes the stored int on the way out; the setter below unboxes, so passing it null throws
     * NullPointerException.
     */
    public Integer getPositionInMessage() {
        return positionInMessage;
    }

    public void setPositionInMessage(Integer positionInMessage) {
        this.positionInMessage = positionInMessage;
    }

    /**
     * Negates the date comparison to get newest-first order: with receive times 10:00 and 09:00 on
     * the same day, DateTime.compareTo returns a positive value for the 10:00 attachment, the
     * negation turns it negative, and that attachment sorts first.
     */
    @Override
    public int compareTo(@NonNull Attachment another) {
        return -getReceiveDate().compareTo(another.getReceiveDate());
    }

    @NonNull
    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(@NonNull String attachmentId) {
        this.attachmentId = attachmentId;
    }
}
