/*
 * Holds one email message as it travels in JSON. Jackson 1.x @JsonProperty annotations bind each
 * upper-case key, such as SUBJECT or RECEIVER, to a private field, so the mapper reads and writes
 * the fields directly and the accessors serve Java callers. An instance comes either from
 * deserialization, which uses the no-argument constructor, or from the all-arguments constructor,
 * which EmailDataBuilder calls positionally. Several flags arrive as ints or longs, and the is*
 * helpers turn them into booleans. toString gives a log-sized summary that shortens both body
 * fields.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.GenericJsonEntity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.codehaus.jackson.annotate.JsonProperty;

public class EmailData extends GenericJsonEntity {

    private static final String TAG = EmailData.class.getName();

    /**
     * Starts as an empty string rather than null, so JSON with no SUBJECT key still yields "" from
     * getSubject. The all-arguments constructor replaces it with whatever it is given, null
     * included.
     */
    @JsonProperty("SUBJECT")
    private String subject = "";

    /**
     * The RECEIVER, BCC and CC lists start empty, but the all-arguments constructor puts the
     * caller's list reference in their place. A null argument therefore leaves the field null, and
     * later changes to the caller's list show through here.
     */
    @JsonProperty("RECEIVER")
    private List<EmailContactData> toList = new ArrayList<>();

    /**
     * Neither constructor and no setter assigns this list. It is filled from a DISCUSSION array
     * during deserialization. Otherwise it stays the empty list created here, unless a caller adds
     * to the live list returned by getEmailDiscussionDataList.
     */
    @JsonProperty("DISCUSSION")
    private List<EmailDiscussionData> emailDiscussionDataList = new ArrayList<>();

    @JsonProperty("BCC")
    private List<EmailContactData> bccList = new ArrayList<>();

    @JsonProperty("CC")
    private List<EmailContactData> ccList = new ArrayList<>();

    @JsonProperty("IDCCAA")
    private String idccaa;

    @JsonProperty("RDATE")
    private String rdate;

    @JsonProperty("CHILDRENS")
    private long childrens;

    @JsonProperty("SENDER")
    private SenderData sender;

    @JsonProperty("RECEIVEDATE")
    private String receiveDate;

    @JsonProperty("ISCCC")
    private int isCcc;

    @JsonProperty("RELEVANCE")
    private String relevance;

    @JsonProperty("ATTACHMENTSSIZE")
    private String attachmentSize;

    @JsonProperty("FOLDER")
    private String folder;

    @JsonProperty("BODY_CLEAR")
    private String emailBodyClear;

    @JsonProperty("ATTACHMENTSFILES")
    private String attachmentsFiles;

    @JsonProperty("MESSAGENUMBER")
    private long messageNumber;

    @JsonProperty("BODY")
    private String emailBody;

    @JsonProperty("CCCUUID")
    private String cccUuid;

    @JsonProperty("ATTACHMENTS")
    private long attachments;

    @JsonProperty("ANSWERED")
    private long answered;

    @JsonProperty("ISEDITABLE")
    private int isEditable;

    @JsonProperty("SEEN")
    private int seen;

    @JsonProperty("NOTREADBY")
    private String notReadBy;

    @JsonProperty("DELETED")
    private int deleted;

    @JsonProperty("IMPORTANT")
    private int important;

    @JsonProperty("UID")
    private String emailId;

    @javax.annotation.Nullable
    @JsonProperty("READLATERDATE")
    private String readLaterDate;

    /**
     * The only list field without an initializer. It is null, not empty, after the no-argument
     * constructor and after deserializing JSON that lacks a CCC key.
     */
    @JsonProperty("CCC")
    private List<EmailContactData> cccList;

    @JsonProperty("HASATTACHMENTS")
    private boolean hasAttachments;

    @JsonProperty("SENTDATE")
    private String sentDate;


    @JsonProperty("FORWARDED")
    private int isForwarded;


    @JsonProperty("JUNK")
    private boolean isJunk;

    @JsonProperty("RANK")
    private int rank;

    /**
     * Leaves the initializers in place, so subject is "" and the four preset lists are empty until
     * Jackson binds the fields from JSON.
     */
    public EmailData() {

    }


    /**
     * Takes every instance field except the discussion list in one positional call. Many
     * neighbouring parameters share the type String, int or long, so swapping two arguments still
     * compiles and silently fills the wrong fields. EmailDataBuilder names each value through a
     * setter before making this call, and the boolean parameter junk lands in isJunk.
     */
    public EmailData(String subject, String idccaa, String rdate, long childrens, SenderData sender,
                     String receiveDate, int isCcc, List<EmailContactData> toList, String relevance,
                     String attachmentSize, String folder, String emailBodyClear,
                     String attachmentsFiles, List<EmailContactData> bccList, long messageNumber,
                     String emailBody, String cccUuid, long attachments,
                     long answered,
                     List<EmailContactData> ccList,
                     int isEditable, int seen,
                     String notReadBy, int deleted, int important, String emailId, String readLaterDate,
                     List<EmailContactData> cccList, boolean hasAttachments, String sentDate,
                     int isForwarded, boolean junk, int rank) {

        this.subject = subject;
        this.idccaa = idccaa;
        this.rdate = rdate;
        this.childrens = childrens;
        this.sender = sender;
        this.receiveDate = receiveDate;
        this.isCcc = isCcc;
        // Stores the given list itself rather than a copy, as the bcc, cc and ccc assignments
        // below also do, so this object and the caller share one list.
        this.toList = toList;
        this.relevance = relevance;
        this.attachmentSize = attachmentSize;
        this.folder = folder;
        this.emailBodyClear = emailBodyClear;
        this.attachmentsFiles = attachmentsFiles;
        this.bccList = bccList;
        this.messageNumber = messageNumber;
        this.emailBody = emailBody;
        this.cccUuid = cccUuid;
        this.attachments = attachments;
        this.answered = answered;
        this.ccList = ccList;
        this.isEditable = isEditable;
        this.seen = seen;
        this.notReadBy = notReadBy;
        this.deleted = deleted;
        this.important = important;
        this.emailId = emailId;
        this.readLaterDate = readLaterDate;
        this.cccList = cccList;
        this.hasAttachments = hasAttachments;
        this.sentDate = sentDate;
        this.isForwarded = isForwarded;
        this.isJunk = junk;
        this.rank = rank;

    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIdccaa() {
        return idccaa;
    }

    public void setIdccaa(String idccaa) {
        this.idccaa = idccaa;
    }

    public String getRdate() {
        return rdate;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public long getChildrens() {
        return childrens;
    }

    public void setChildrens(long childrens) {
        this.childrens = childrens;
    }

    public SenderData getSender() {
        return sender;
    }

    public void setSender(SenderData sender) {
        this.sender = sender;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }


    public void setSentDate(String sentDate) {
        this.sentDate = sentDate;
    }

    public int getIsCcc() {
        return isCcc;
    }

    public void setIsCcc(int isCcc) {
        this.isCcc = isCcc;
    }


    public List<EmailContactData> getToList() {
        return toList;
    }

    /**
     * Replaces toList, the list serialized under RECEIVER, despite the setter's name. The list is
     * stored by reference, so passing null makes getToList return null.
     */
    public void setReceiver(List<EmailContactData> receivers) {


        this.toList = receivers;
    }

    public String getRelevance() {
        return relevance;
    }

    public void setRelevance(String relevance) {
        this.relevance = relevance;
    }

    public String getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(String attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getEmailBodyClear() {
        return emailBodyClear;
    }

    public void setEmailBodyClear(String emailBodyClear) {
        this.emailBodyClear = emailBodyClear;
    }

    public String getAttachmentsFiles() {
        return attachmentsFiles;
    }

    public void setAttachmentsFiles(String attachmentsFiles) {
        this.attachmentsFiles = attachmentsFiles;
    }

    public List<EmailContactData> getBccList() {
        return bccList;
    }

    public void setBccList(List<EmailContactData> bccList) {
        this.bccList = bccList;
    }

    public long getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(long messageNumber) {
        this.messageNumber = messageNumber;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public String getCccUuid() {
        return cccUuid;
    }

    public void setCccUuid(String cccUuid) {
        this.cccUuid = cccUuid;
    }

    public long getAttachments() {
        return attachments;
    }

    public void setAttachments(long attachments) {
        this.attachments = attachments;
    }

    public long getAnswered() {
        return answered;
    }

    public void setAnswered(long answered) {
        this.answered = answered;
    }

    public List<EmailContactData> getCcList() {
        return ccList;
    }

    public void setCcList(List<EmailContactData> ccList) {
        this.ccList = ccList;
    }

    public int getIsEditable() {
        return isEditable;
    }

    public void setIsEditable(int isEditable) {
        this.isEditable = isEditable;
    }

    public int getSeen() {
        return seen;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public String getNotReadBy() {
        return notReadBy;
    }

    public void setNotReadBy(String notReadBy) {
        this.notReadBy = notReadBy;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public int getImportant() {
        return important;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    @Nullable
    public String getReadLaterDate() {
        return readLaterDate;
    }

    public void setReadLaterDate(@Nullable String readLaterDate) {
        this.readLaterDate = readLaterDate;
    }

    /**
     * Builds a one-line summary for logs, labelling isCcc as isCccFlag. cccList, sentDate,
     * isForwarded, isJunk and rank are not printed, so a new field appears here only if it is
     * added to this chain.
     */
    @Override
    public String toString() {
        // Cuts emailBodyClear to its first 10 characters and emailBody to its first 50, then
        // removes \n characters. For example, a 60-character body with two line feeds in its first
        // 50 characters prints as 48 characters. A body under the limit prints whole, a null body
        // prints as the text null, and carriage returns are kept.
        return "EmailData{" +
                "subject='" + subject + '\'' +
                ", idccaa='" + idccaa + '\'' +
                ", folder='" + folder + '\'' +
                ", rdate='" + rdate + '\'' +
                ", childrens=" + childrens +
                ", sender=" + sender +
                ", receiveDate='" + receiveDate + '\'' +
                ", isCccFlag=" + isCcc +
                ", toList=" + toList +
                ", relevance='" + relevance + '\'' +
                ", attachmentSize='" + attachmentSize + '\'' +
                ", emailBodyClear='" + (emailBodyClear == null ? null : (emailBodyClear.length() < 10 ? emailBodyClear : emailBodyClear.substring(0, 10)).replace("\n", "")) + '\'' +
                ", attachmentsFiles='" + attachmentsFiles + '\'' +
                ", bccList=" + bccList +
                ", messageNumber=" + messageNumber +
                ", emailBody='" + (emailBody == null ? null : (emailBody.length() < 50 ? emailBody : emailBody.substring(0, 50)).replace("\n", "")) + '\'' +
                ", cccUuid='" + cccUuid + '\'' +
                ", attachments=" + attachments +
                ", answered=" + answered +
                ", ccList=" + ccList +
                ", isEditable=" + isEditable +
                ", seen=" + seen +
                ", notReadBy='" + notReadBy + '\'' +
                ", deleted=" + deleted +
                ", important=" + important +
                ", readLaterDate=" + readLaterDate +
                ", emailId='" + emailId + '\'' +
                ", hasAttachments='" + hasAttachments + '\'' +
                ", emailDiscussionList='" + emailDiscussionDataList + '\'' +
                '}';
    }

    /**
     * Only a SEEN value of exactly 1 counts as read, so 0, 2 or -1 all give false. The same rule
     * holds for isImportant, for isAnswered (which compares the long ANSWERED value) and for
     * isCcc.
     */
    public boolean isRead() {
        return this.getSeen() == 1;
    }

    public boolean isImportant() {
        return this.getImportant() == 1;
    }

    public boolean isAnswered() {
        return this.getAnswered() == 1;
    }

    public boolean isCcc() {
        return this.getIsCcc() == 1;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }


    public List<EmailContactData> getCccList() {
        return cccList;
    }

    public void setCccList(List<EmailContactData> cccList) {
        this.cccList = cccList;
    }

    /**
     * Returns the HASATTACHMENTS flag as stored. It is not derived from the attachments count or
     * the attachment size, so a message whose attachments value is 3 can still report false here.
     */
    public boolean getHasAttachments() {
        return hasAttachments;
    }

    public List<EmailDiscussionData> getEmailDiscussionDataList() {
        return emailDiscussionDataList;
    }

    public String getSentDate() {
        return sentDate;
    }

    public int getRank() {
        return rank;
    }

    public boolean getIsJunk() {
        return isJunk;
    }

    public int getIsForwarded() {
        return isForwarded;
    }

}
