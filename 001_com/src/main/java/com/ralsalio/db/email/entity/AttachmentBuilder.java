/*
 * Collects Attachment fields through chained setters, each returning the builder itself, and hands
 * them all to Attachment's package-private constructor in createAttachment. Most String fields
 * start as empty strings, id stays null, the numbers start at zero, and receiveDate and
 * attachmentSize start as null because they have no initial value. createAttachment reads the
 * current values on each call, so one builder can produce several attachments, and later setter
 * calls do not change attachments already created.
 */
package com.ralsalio.db.email.entity;

import java.math.BigInteger;

import org.joda.time.DateTime;

public class AttachmentBuilder {
    /**
     * Left null unless set, and passed unchanged to Attachment's setId.
     */
    private Long id;
    private String userId = "";

    private String senderName = "";
    private String senderAvatarUrl = "";
    private String senderEmail = "";
    private String mailboxIdccaa = "";
    private String attachmentIcon = "";
    /**
     * Has no initial value: unless setReceiveDate is called, null is passed and replaces the
     * default date that Attachment would otherwise keep.
     */
    private DateTime receiveDate;
    private long messageNumber;
    private String attachmentUrl = "";
    /**
     * Also has no initial value, so an unset builder passes null over Attachment's zero size.
     */
    private BigInteger attachmentSize;
    private String messageId = "";
    private int positionInMessage;
    private String folder = "";
    private String attachmentExtension = "";
    private String previewUrl = "";
    private String attachment = "";
    private String attachmentId = "";

    public AttachmentBuilder setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
        return this;
    }

    public AttachmentBuilder setId(Long id) {
        this.id = id;
        return this;
    }

    public AttachmentBuilder setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AttachmentBuilder setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public AttachmentBuilder setSenderAvatarUrl(String senderAvatarUrl) {
        this.senderAvatarUrl = senderAvatarUrl;
        return this;
    }

    public AttachmentBuilder setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
        return this;
    }

    public AttachmentBuilder setMailboxIdccaa(String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
        return this;
    }

    public AttachmentBuilder setAttachmentIcon(String attachmentIcon) {
        this.attachmentIcon = attachmentIcon;
        return this;
    }

    public AttachmentBuilder setReceiveDate(DateTime receiveDate) {
        this.receiveDate = receiveDate;
        return this;
    }

    public AttachmentBuilder setMessageNumber(long messageNumber) {
        this.messageNumber = messageNumber;
        return this;
    }

    public AttachmentBuilder setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
        return this;
    }

    public AttachmentBuilder setAttachmentSize(BigInteger attachmentSize) {
        this.attachmentSize = attachmentSize;
        return this;
    }

    public AttachmentBuilder setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    /**
     * Takes an Integer but stores an int, so passing null throws NullPointerException at this
     * assignment.
     */
    public AttachmentBuilder setPositionInMessage(Integer positionInMessage) {
        this.positionInMessage = positionInMessage;
        return this;
    }

    public AttachmentBuilder setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public AttachmentBuilder setAttachmentExtension(String attachmentExtension) {
        this.attachmentExtension = attachmentExtension;
        return this;
    }

    public AttachmentBuilder setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
        return this;
    }

    public AttachmentBuilder setAttachment(String attachment) {
        this.attachment = attachment;
        return this;
    }

    /**
     * Arguments follow the constructor's parameter order, not the field order above; senderName
     * and attachmentId come last there.
     */
    public Attachment createAttachment() {
        return new Attachment(id, userId, senderAvatarUrl, senderEmail, mailboxIdccaa, attachmentIcon, receiveDate,
                messageNumber, attachmentUrl, attachmentSize, messageId, positionInMessage,
                folder, attachmentExtension, previewUrl, attachment, senderName, attachmentId);
    }
}
