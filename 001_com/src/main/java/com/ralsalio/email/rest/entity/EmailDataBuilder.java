/*
 * Collects the values of an EmailData through chained setters, each of which stores one field and
 * returns the same builder. createEmailData then passes them all positionally to the EmailData
 * all-arguments constructor. Before that call it puts fixed fallback values into folder, idccaa
 * and receiveDate when they are still null. The builder keeps its state after building, so one
 * builder can produce several EmailData objects that share its list instances.
 */
package com.ralsalio.email.rest.entity;

import java.util.ArrayList;
import java.util.List;

public class EmailDataBuilder {

    /**
     * subject, toList and ccList mirror the EmailData initializers, but the other two lists
     * differ. bccList starts null here, so an object built without setBccList has a null bccList
     * rather than EmailData's empty one. cccList starts empty here, while EmailData leaves it
     * null.
     */
    private String subject = "";
    private String idccaa;
    private String rdate;
    private List<EmailContactData> toList = new ArrayList<>();
    private List<EmailContactData> ccList = new ArrayList<>();
    private List<EmailResponseAttachmentDetails> attachmentsDetails = new ArrayList<>();

    private long childrens;
    private SenderData sender;
    private String receiveDate;
    private int isCcc;
    private String relevance;
    private String attachmentSize;
    private String folder;
    private String emailBodyClear;
    private String attachmentsFiles;
    private List<EmailContactData> bccList;
    private long messageNumber;
    private String emailBody;
    private String cccUuid;
    private long attachments;
    private int isEditable;

    private long answered;
    private int seen;
    private String notReadBy;
    private int deleted;
    private int important;
    private String emailId;
    private String readLaterDate;
    private List<EmailContactData> cccList = new ArrayList<>();
    /**
     * Passed as the hasAttachments argument, so setIsAttachments is how a built EmailData gets its
     * HASATTACHMENTS flag.
     */
    private boolean isAttachments;
    /**
     * sentDate, isForwarded, junk and rank are passed to EmailData, but nothing in this builder
     * assigns them. Every built object therefore gets null, 0, false and 0 for them.
     */
    private String sentDate;
    private int isForwarded;
    private boolean junk;
    private int rank;

    public EmailDataBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }


    public EmailDataBuilder setIdccaa(String idccaa) {
        this.idccaa = idccaa;
        return this;
    }

    public EmailDataBuilder setRdate(String rdate) {
        this.rdate = rdate;
        return this;
    }

    public EmailDataBuilder setChildrens(long childrens) {
        this.childrens = childrens;
        return this;
    }

    public EmailDataBuilder setSender(SenderData sender) {
        this.sender = sender;
        return this;
    }

    public EmailDataBuilder setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
        return this;
    }

    public EmailDataBuilder setIsCcc(int isCcc) {
        this.isCcc = isCcc;
        return this;
    }

    /**
     * Stores the caller's list itself, and that same instance goes into every EmailData this
     * builder creates. Adding a contact through one built object's getToList therefore changes the
     * others too.
     */
    public EmailDataBuilder setToList(List<EmailContactData> toList) {
        this.toList = toList;
        return this;
    }

    public EmailDataBuilder setRelevance(String relevance) {
        this.relevance = relevance;
        return this;
    }

    public EmailDataBuilder setAttachmentSize(String attachmentSize) {
        this.attachmentSize = attachmentSize;
        return this;
    }

    public EmailDataBuilder setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public EmailDataBuilder setEmailBodyClear(String emailBodyClear) {
        this.emailBodyClear = emailBodyClear;
        return this;
    }

    public EmailDataBuilder setAttachmentsFiles(String attachmentsFiles) {
        this.attachmentsFiles = attachmentsFiles;
        return this;
    }

    public EmailDataBuilder setBccList(List<EmailContactData> bccList) {
        this.bccList = bccList;
        return this;
    }

    public EmailDataBuilder setMessageNumber(long messageNumber) {
        this.messageNumber = messageNumber;
        return this;
    }

    public EmailDataBuilder setEmailBody(String emailBody) {
        this.emailBody = emailBody;
        return this;
    }

    public EmailDataBuilder setCccUuid(String cccUuid) {
        this.cccUuid = cccUuid;
        return this;
    }

    public EmailDataBuilder setAttachments(long attachments) {
        this.attachments = attachments;
        return this;
    }

    public EmailDataBuilder setAnswered(long answered) {
        this.answered = answered;
        return this;
    }

    public EmailDataBuilder setCcList(List<EmailContactData> ccList) {
        this.ccList = ccList;
        return this;
    }

    public EmailDataBuilder setAttachmentsDetails(
            List<EmailResponseAttachmentDetails> attachmentsDetails) {
        this.attachmentsDetails = attachmentsDetails;
        return this;
    }

    public EmailDataBuilder setIsEditable(int isEditable) {
        this.isEditable = isEditable;
        return this;
    }

    public EmailDataBuilder setSeen(int seen) {
        this.seen = seen;
        return this;
    }

    public EmailDataBuilder setNotReadBy(String notReadBy) {
        this.notReadBy = notReadBy;
        return this;
    }

    public EmailDataBuilder setDeleted(int deleted) {
        this.deleted = deleted;
        return this;
    }

    public EmailDataBuilder setImportant(int important) {
        this.important = important;
        return this;
    }

    public EmailDataBuilder setEmailId(String emailId) {
        this.emailId = emailId;
        return this;
    }

    public EmailDataBuilder setReadLaterDate(String readLaterDate) {
        this.readLaterDate = readLaterDate;
        return this;
    }

    public EmailDataBuilder setCccList(List<EmailContactData> cccList) {
        this.cccList = cccList;
        return this;
    }

    /**
     * Writes the fallbacks back into the builder's own fields rather than into locals, so after
     * the first call folder, idccaa and receiveDate are no longer null. For example, with folder
     * never set, both the first and the second EmailData get folder "f1". A later setFolder call
     * still overrides it for the next build.
     */
    public EmailData createEmailData() {
        if (folder == null) {
            folder = "f1";
        }
        if (idccaa == null) {
            idccaa = "m1";
        }
        if (receiveDate == null) {
            receiveDate = "2015-05-22T10:30:00 PM UTC";
        }
        // The argument order must match the EmailData constructor parameter for parameter.
        // isAttachments fills hasAttachments and junk fills isJunk.
        return new EmailData(subject, idccaa, rdate, childrens, sender, receiveDate, isCcc, toList,
                relevance,
                attachmentSize, folder, emailBodyClear, attachmentsFiles, bccList, messageNumber,
                emailBody, cccUuid, attachments, answered,
                ccList, isEditable, seen, notReadBy, deleted, important, emailId, readLaterDate,
                cccList, isAttachments, sentDate, isForwarded, junk, rank);
    }

    public boolean isAttachments() {
        return isAttachments;
    }

    public EmailDataBuilder setIsAttachments(boolean attachments) {
        isAttachments = attachments;
        return this;
    }

    /**
     * Builds a SenderData from one address, passing the same string as all three constructor
     * arguments. It replaces any sender set earlier, so whichever of the two setSender overloads
     * is called last wins.
     */
    public EmailDataBuilder setSender(String email) {
        this.sender = new SenderData(email, email, email);
        return this;
    }
}
