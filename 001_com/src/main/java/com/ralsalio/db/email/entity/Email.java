/*
 * Maps one email row for ORMLite: header flags, dates, bodies and identifiers are columns, while
 * the cc, to, bcc and ccc recipients, attachments and discussions are eagerly loaded foreign
 * collections. The typed recipient collections are filled from plain EmailContact lists through
 * the ...WithData setters and setCccContactList, which wrap each contact in its Cc, To, Bcc or Ccc
 * subtype. The four cloneEmailFor... methods build an outgoing email by cloning this one and then
 * swapping in new recipient lists and a new subject. Equality rests on the draft id, mailbox,
 * folder and email id. compareTo orders by receive date, newest first.
 */
package com.ralsalio.db.email.entity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.ralsalio.db.UserDbEntity;
import com.ralsalio.db.email.entity.EmailContact.Bcc;
import com.ralsalio.db.email.entity.EmailContact.Cc;
import com.ralsalio.db.email.entity.EmailContact.Ccc;
import com.ralsalio.db.email.entity.EmailContact.To;
import com.ralsalio.email.FromEmailAddress;
import com.ralsalio.log.Logger;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Transformer;
import com.tordetra.cc.BuildConfig;
import com.tordetra.cc.R;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Database entity class representing Email in local DB
 */
@DatabaseTable(tableName = Email.TABLE_NAME)
public class Email extends UserDbEntity implements Comparable<Email>, Cloneable {
    /**
     * Column name given to the attachmentDetails foreign collection field below.
     */
    public static final String COLUMN_ATTACHMENT_DETAILS = "attachment_details";

    public static final String TABLE_NAME = "email";
    public static final String COLUMN_LOCAL_DRAFT_ID = "local_draft_id";
    public static final String COLUMN_IS_ANSWERED = "is_answered";
    public static final String COLUMN_RECEIVE_DATE = "receive_date";
    public static final String COLUMN_MAILBOX_IDCCAA = "mailbox_idccaa";
    public static final String COLUMN_IS_READ = "is_read";
    public static final String COLUMN_IS_CCC = "is_ccc";
    public static final String COLUMN_IS_IMPORTANT = "is_important";
    public static final String COLUMN_SUBJECT = "subject";
    public static final String COLUMN_FOLDER = "folder";
    public static final String COLUMN_MESSAGE_NUMBER = "message_number";
    public static final String COLUMN_SENDER_NAME = "sender_name";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_BODY_CLEAR = "body_clear";
    public static final String COLUMN_SENDER_EMAIL = "sender_email";
    public static final String COLUMN_RANK = "rank";
    /**
     * Column that stores toEmailList, the flat text of the recipients.
     */
    public static final java.lang.String COLUMN_TO = "tosearch";
    public static final String COLUMN_EMAIL_TO_SEND_ID = "email_to_send_id";
    public static final String COLUMN_HAS_ATTACHMENTS = "hasAttachments";
    public static final String COLUMN_FORWARDED = "forwarded";
    public static final String COLUMN_CONVERSATION_COUNT = "conversation_count";
    public static final String COLUMN_EMAIL_ID = "email_id";
    public static final String COLUMN_READ_LATER_DATE = "read_later_date";
    public static final String COLUMN_SENT_DATE = "sent_date";
    public static final String COLUMN_JUNK = "junk";
    public static final String COLUMN_ID = "id";
    /**
     * Log tag passed to every Logger call in this class, taken from the full class name.
     */
    private static final String TAG = Email.class.getName();
    static final long serialVersionUID = 17346395L;

    /**
     * Starts as an empty string rather than null, and equals and hashCode treat an empty id and a
     * null id as different values.
     */
    @DatabaseField(columnName = COLUMN_LOCAL_DRAFT_ID)
    @javax.annotation.Nullable
    private String localDraftId = "";

    @DatabaseField(columnName = COLUMN_BODY)
    private String body = "";
    /**
     * Each foreign collection uses eager = true, so ORMLite loads these children together with the
     * email row instead of lazily on first access. Each starts as an empty ArrayList, so an email
     * built by the no-arg constructor never holds a null collection.
     */
    @ForeignCollectionField(eager = true)
    @Nonnull
    private Collection<EmailContact.Cc> ccContacts = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    @Nonnull
    private Collection<EmailContact.To> toContacts = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    @Nonnull
    private Collection<EmailContact.Bcc> bccContacts = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    @Nonnull
    private Collection<EmailContact.Ccc> cccContactList = new ArrayList<>();
    @ForeignCollectionField(columnName = COLUMN_ATTACHMENT_DETAILS, eager = true)
    @Nonnull
    private Collection<AttachmentDetails> attachmentDetails = new ArrayList<>();
    @ForeignCollectionField(eager = true)
    @Nonnull
    private Collection<EmailDiscussion> emailDiscussions = new ArrayList<>();
    @DatabaseField(columnName = COLUMN_BODY_CLEAR)
    @Nonnull
    private String bodyClear = "";
    @DatabaseField(columnName = COLUMN_HAS_ATTACHMENTS)
    private boolean hasAttachments;
    @DatabaseField(columnName = COLUMN_FORWARDED)
    private boolean isForwarded;
    /**
     * Indexed for lookups. Together with mailboxIdccaa and folder, which are also marked
     * uniqueCombo, it forms a combination that must be unique across the table, so the same id may
     * appear in different folders or mailboxes.
     */
    @Nullable
    @DatabaseField(columnName = COLUMN_EMAIL_ID, index = true, uniqueCombo = true)
    private String emailId;
    @DatabaseField(columnName = COLUMN_IS_ANSWERED)
    private boolean isAnswered;
    /**
     * The column is non-null, so a row cannot be saved without a receive date. compareTo sorts by
     * this value.
     */
    @NonNull
    @DatabaseField(columnName = COLUMN_RECEIVE_DATE, dataType = DataType.DATE_TIME, canBeNull = false)
    private DateTime receiveDate;
    @DatabaseField(columnName = COLUMN_MAILBOX_IDCCAA, canBeNull = false, uniqueCombo = true)
    private String mailboxIdccaa;
    @DatabaseField(columnName = COLUMN_IS_READ)
    private boolean isRead;
    @DatabaseField(columnName = COLUMN_IS_CCC)
    private boolean isCcc;
    @DatabaseField(columnName = COLUMN_IS_IMPORTANT)
    private boolean isImportant;
    @NonNull
    @DatabaseField(columnName = COLUMN_SUBJECT, canBeNull = false)
    private String subject;
    @NonNull
    @DatabaseField(columnName = COLUMN_FOLDER, canBeNull = false, uniqueCombo = true)
    private String folder;
    @DatabaseField(columnName = COLUMN_MESSAGE_NUMBER)
    private long messageNumber;
    @DatabaseField(columnName = COLUMN_SENDER_NAME)
    private String senderContactName;
    @DatabaseField
    private String cccUuid;
    @DatabaseField(columnName = COLUMN_SENDER_EMAIL)
    private String senderEmail;
    @DatabaseField(columnName = COLUMN_CONVERSATION_COUNT)
    private long conversationCount;
    @DatabaseField
    private String conversationRelevanceId;
    @DatabaseField(columnName = COLUMN_TO)
    private String toEmailList;
    @Nullable
    @DatabaseField(columnName = COLUMN_READ_LATER_DATE)
    private DateTime readLaterDate;
    @Nullable
    @DatabaseField(columnName = COLUMN_EMAIL_TO_SEND_ID)
    private Long emailToSendId;
    @DatabaseField(canBeNull = true, columnName = COLUMN_SENT_DATE)
    @Nonnull
    private DateTime sentDate;
    @DatabaseField(columnName = COLUMN_JUNK)
    private boolean isJunk;
    @DatabaseField(columnName = COLUMN_RANK)
    private int rank;


    /**
     * Required by ormLite
     */
    public Email() {
    }

    /**
     * Full constructor used outside ORMLite. The field initializers have already created the empty
     * recipient collections before this body runs, which setCcContactsWithData and
     * setToContactsWithData need because they clear and refill those existing instances.
     */
    public Email(final Long id,
                 final String userId,
                 final boolean isAnswered,
                 final boolean hasAttachments,
                 final boolean forwarded,
                 @NonNull final DateTime receiveDate,
                 @NonNull final String mailboxIdccaa,
                 final boolean isRead,
                 final boolean isCcc,
                 final boolean isLabeledImportant,
                 @NonNull final String subject,
                 @NonNull final String folder,
                 final long messageNumber,
                 final String fromContactName,
                 final String body,
                 final String bodyClear,
                 final String cccUuid,
                 final String senderEmail,
                 final long conversationCount,
                 final String conversationRelevanceId,
                 final String toEmailList,
                 final List<EmailContact> ccContactList,
                 final List<EmailContact> toContactList,
                 final List<EmailContact> bccContactList,
                 @Nullable final String emailUid,
                 @NonNull final List<AttachmentDetails> emailAttachmentList,
                 @Nullable final DateTime readLaterDate,
                 @Nonnull final DateTime sentDate) {
        this.hasAttachments = hasAttachments;
        this.isForwarded = forwarded;
        this.setId(id);
        this.setUserId(userId);
        this.isAnswered = isAnswered;
        this.receiveDate = receiveDate;
        this.mailboxIdccaa = mailboxIdccaa;
        this.isRead = isRead;
        this.isCcc = isCcc;
        this.isImportant = isLabeledImportant;
        this.subject = subject;
        this.folder = folder;
        this.messageNumber = messageNumber;
        this.senderContactName = fromContactName;
        this.body = body;
        this.bodyClear = bodyClear;
        this.cccUuid = cccUuid;
        this.senderEmail = senderEmail;
        this.conversationCount = conversationCount;
        this.conversationRelevanceId = conversationRelevanceId;
        this.toEmailList = toEmailList;
        // Each recipient list is converted into its typed subtype here, while the attachment list
        // two lines below is stored as the caller's own list, so later changes to that list show
        // up in this email.
        this.setCcContactsWithData(ccContactList);
        this.setToContactsWithData(toContactList);
        this.setBccContactsWithData(bccContactList);
        this.emailId = emailUid;
        this.attachmentDetails = emailAttachmentList;
        this.readLaterDate = readLaterDate;
        this.sentDate = sentDate;
    }

    /**
     * Getters and setters
     */

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(final boolean answered) {
        isAnswered = answered;
    }

    public
    @NonNull
    DateTime getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(@NonNull DateTime receiveDate) {
        this.receiveDate = receiveDate;
    }

    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    public void setMailboxIdccaa(String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isCcc() {
        return isCcc;
    }

    public void setCcc(boolean ccc) {
        isCcc = ccc;
    }

    public boolean isImportant() {
        return isImportant;
    }

    public void setImportant(boolean important) {
        isImportant = important;
    }

    public
    @NonNull
    String getSubject() {
        return subject;
    }

    public void setSubject(@NonNull String subject) {
        this.subject = subject;
    }

    public void setFolder(@NonNull String folder) {
        this.folder = folder;
    }

    public
    @NonNull
    String getFolder() {
        return folder;
    }

    public void setMessageNumber(long messageNumber) {
        this.messageNumber = messageNumber;
    }

    public long getMessageNumber() {
        return messageNumber;
    }

    public String getSenderContactName() {
        return senderContactName;
    }

    public void setSenderContactName(String senderContactName) {
        this.senderContactName = senderContactName;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCccUuid(String cccUuid) {
        this.cccUuid = cccUuid;
    }

    public String getCccUuid() {
        return cccUuid;
    }

    public void setSenderEmail(String senderEmail) {
        this.senderEmail = senderEmail;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public String getToEmailList() {
        return toEmailList;
    }

    public void setToEmailList(String toEmailList) {
        this.toEmailList = toEmailList;
    }

    /**
     * Two emails are equal only when UserDbEntity's equals holds and all four identity fields
     * match, with null matching only null. Flags, dates, bodies and recipients are ignored, so
     * marking an email read does not change its equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Email)) return false;
        if (!super.equals(o)) return false;

        final Email email = (Email) o;

        return (localDraftId != null ? localDraftId.equals(email.localDraftId) : email.localDraftId == null)
                && (mailboxIdccaa != null ? mailboxIdccaa.equals(email.mailboxIdccaa) : email.mailboxIdccaa == null)
                && (folder != null ? folder.equals(email.folder) : email.folder == null)
                && (emailId != null ? emailId.equals(email.emailId) : email.emailId == null);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, in the same order, with the usual
        // multiply-by-31 step, so equal emails always produce equal hashes. A null field
        // contributes 0.
        int result = super.hashCode();
        result = 31 * result + (localDraftId != null ? localDraftId.hashCode() : 0);
        result = 31 * result + (mailboxIdccaa != null ? mailboxIdccaa.hashCode() : 0);
        result = 31 * result + (folder != null ? folder.hashCode() : 0);
        result = 31 * result + (emailId != null ? emailId.hashCode() : 0);
        return result;
    }

    public void setConversationCount(long conversationCount) {
        this.conversationCount = conversationCount;
    }

    public long getConversationCount() {
        return conversationCount;
    }

    public void setConversationRelevanceId(String conversationRelevanceId) {
        this.conversationRelevanceId = conversationRelevanceId;
    }

    public String getConversationRelevanceId() {
        return conversationRelevanceId;
    }

    /**
     * An email counts as a conversation only when conversationCount is positive. A count of 0, or
     * a negative count, means a single message.
     */
    public boolean isConversation() {
        return conversationCount > 0L;
    }

    @NonNull
    public Collection<Cc> getCcContacts() {
        return ccContacts;
    }

    /**
     * Returns a copy, so callers can add or remove entries without changing the entity's own
     * collection.
     */
    public List<Cc> getCcContactList() {
        return new ArrayList<>(getCcContacts());
    }

    /**
     * Clears the current collection instance and then fills it, rather than replacing it. Any
     * reference to ccContacts that was handed out earlier therefore sees the new contents. Each
     * contact is wrapped as a new Cc.
     */
    public void setCcContactsWithData(final List<? extends EmailContact> contacts) {
        ccContacts.clear();
        this.ccContacts.addAll(
                Collections.transform(contacts, new Transformer<EmailContact, EmailContact.Cc>() {
                    @Override
                    public EmailContact.Cc transform(EmailContact object) {
                        return new EmailContact.Cc(object);
                    }
                }));
    }

    public
    @javax.annotation.Nullable
    String getLocalDraftId() {
        return localDraftId;
    }

    public void setLocalDraftId(@javax.annotation.Nullable final String localDraftId) {
        this.localDraftId = localDraftId;
    }

    @Override
    public String toString() {
        // Lists every column except body. The attachment ids are printed only when the build type
        // is "debug", and other builds print an empty value in their place.
        return "Email{" +
                "id='" + getId() + '\'' +
                ", localDraftId='" + localDraftId + '\'' +
                ", userId='" + getUserId() + '\'' +
                ", mailboxIdccaa='" + mailboxIdccaa + '\'' +
                ", folder='" + folder + '\'' +
                ", emailId='" + emailId + '\'' +
                ", isAnswered=" + isAnswered +
                ", receiveDate=" + receiveDate +
                ", isRead=" + isRead +
                ", isCcc=" + isCcc +
                ", isImportant=" + isImportant +
                ", subject='" + subject + '\'' +
                ", messageNumber=" + messageNumber +
                ", senderContactName='" + senderContactName + '\'' +
                ", bodyClear='" + bodyClear + '\'' +
                ", cccUuid='" + cccUuid + '\'' +
                ", senderEmail='" + senderEmail + '\'' +
                ", conversationCount=" + conversationCount +
                ", conversationRelevanceId='" + conversationRelevanceId + '\'' +
                ", readLaterDate=" + readLaterDate +
                ", emailToSendId=" + emailToSendId +
                ", isAttachments=" + hasAttachments +
                ", isForwarded=" + isForwarded +
                ", sentDate=" + sentDate +
                ", isJunk=" + isJunk +
                ", rank=" + rank +
                ", attachmentDetails=" + (BuildConfig.BUILD_TYPE.equals("debug") ? Stream.of(attachmentDetails)
                .map(UserDbEntity::getId)
                .collect(Collectors.toList()) : "") +
                '}';
    }

    /**
     * Like setCcContactsWithData, this clears and refills the existing toContacts instance,
     * wrapping each contact as a new To.
     */
    public void setToContactsWithData(List<? extends EmailContact> toContactList) {
        this.toContacts.clear();
        this.toContacts.addAll(
                Collections.transform(toContactList, new Transformer<EmailContact, EmailContact.To>() {
                    @Override
                    public EmailContact.To transform(EmailContact object) {
                        return new EmailContact.To(object);
                    }
                }));
    }

    public ArrayList<To> getToContactList() {
        return new ArrayList<>(getToContacts());
    }

    /**
     * Logs the whole collection on every call, including each call made while building a
     * reply-all.
     */
    public Collection<To> getToContacts() {
        Logger.d(TAG, "getToContacts" + this.toContacts);
        return this.toContacts;
    }

    /**
     * Unlike the cc and to versions, this replaces bccContacts with the collection returned by the
     * transform instead of refilling the existing instance.
     */
    public void setBccContactsWithData(List<? extends EmailContact> bccContactList) {
        this.bccContacts = Collections.transform(bccContactList, new Transformer<EmailContact, EmailContact.Bcc>() {
            @Override
            public EmailContact.Bcc transform(EmailContact object) {
                return new EmailContact.Bcc(object);
            }
        });
    }

    @NonNull
    public Collection<Bcc> getBccContacts() {
        return bccContacts;
    }

    public List<Bcc> getBccContactList() {
        return new ArrayList<>(getBccContacts());
    }

    @Nullable
    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * Stores the caller's list itself. Nothing is copied or wrapped.
     */
    public void setAttachmentDetailsWithData(@Nonnull List<AttachmentDetails> attachmentDetailsList) {
        this.attachmentDetails = attachmentDetailsList;
    }

    @NonNull
    public Collection<AttachmentDetails> getAttachmentDetails() {
        return attachmentDetails;
    }

    /**
     * Copy of the attachments, so the caller can modify it without touching the entity.
     */
    public ArrayList<AttachmentDetails> getAttachmentDetailsList() {
        return new ArrayList<>(getAttachmentDetails());
    }

    /**
     * Sorts newer emails first by comparing the other email's date against this one. For example,
     * if this was received at time 20 and the other at time 10, the other's compareTo returns a
     * negative number, so this email comes first. When a receive date is null, that email sorts
     * before any email that has a date, and two null dates compare as equal.
     */
    @Override
    public int compareTo(@Nonnull final Email another) {
        final DateTime anotherReceiveDate = another.getReceiveDate();
        if (anotherReceiveDate == null) {
            return (receiveDate == null) ? 0 : 1;
        }
        if (receiveDate == null) {
            return -1;
        }

        return another.getReceiveDate().compareTo(receiveDate);
    }

    /**
     * Builds a reply addressed only to the sender. The clone gets new cc and bcc lists, an empty
     * attachment list and a to list holding just the sender. Because these setters replace
     * references, this email's own collections are left unchanged. The body is kept.
     */
    public Email cloneEmailForReply(final Context context) throws CloneNotSupportedException {
        Email email = (Email) this.clone();
        ArrayList<To> toList = new ArrayList<>();
        // The sender contact is wrapped as a To and linked to the clone rather than to this email.
        To emailContactToAdd = new To(email.getSenderEmailContact());
        emailContactToAdd.setEmail(email);
        toList.add(emailContactToAdd);

        email.setCcContacts(new ArrayList<>());
        email.setBccContacts(new ArrayList<>());
        email.setToContacts(toList);
        String subject = email.getSubject();
        email.setAttachmentDetailsWithData(new ArrayList<>());
        // Prefixes the subject with the localized reply string and one space, so a subject of
        // "Hello" becomes that string followed by " Hello".
        email.setSubject(context.getString(R.string.re_big) + " " + subject);
        Logger.i(TAG, "cloneEmailForReply " + email);
        return email;
    }


    /**
     * Builds a reply-all. The sender goes to To, and every other To and Cc recipient of this email
     * goes to Cc, except the sender and the user's own address. The user's address also becomes
     * the sender of the clone.
     */
    public Email cloneEmailForReplyAll(final String reText, final FromEmailAddress fromEmailAddress) throws CloneNotSupportedException {
        Email email = (Email) this.clone();
        To emailContactToAdd = new To(email.getSenderEmailContact());
        emailContactToAdd.setEmail(email);

        final ArrayList<EmailContact> toList = new ArrayList<>();
        toList.add(emailContactToAdd);

        // The HashSet drops entries that EmailContact's equals and hashCode treat as the same, so
        // a person listed in both To and Cc appears once. It also means the order of the Cc list
        // is not kept.
        final HashSet<EmailContact> candidatsForCc = new HashSet<>();
        candidatsForCc.addAll(getToContacts());
        candidatsForCc.addAll(getCcContactList());

        // Both filters compare addresses exactly. For example, with sender a@x and user me@y, the
        // candidates a@x, b@z and me@y leave only b@z in Cc.
        final List<EmailContact> replyCc = Stream.of(candidatsForCc)
                .filter(isNotTheSameEmail(emailContactToAdd.getContactEmailAddress()))
                .filter(isNotTheSameEmail(fromEmailAddress.getEmail()))
                .collect(Collectors.toList());
        email.setSenderEmail(fromEmailAddress.getEmail());
        Logger.d(TAG, "emailContact.getContactEmailAddress().equals(myEmail)2=" +
                "-" + fromEmailAddress +
                "-" + replyCc.size() +
                "");

        // An empty list is set first because setToContactsWithData clears whatever collection the
        // clone currently holds. If the clone still shared this email's list, that clear would
        // also empty the source's recipients. The same holds for the cc step below.
        email.setToContacts(new ArrayList<>());
        email.setToContactsWithData(toList);
        email.setCcContacts(new ArrayList<>());
        email.setCcContactsWithData(replyCc);
        email.setBccContacts(new ArrayList<>());
        email.setAttachmentDetails(new ArrayList<>());
        final String subject = email.getSubject();
        // The reply prefix comes from the caller here, not from a resource, and is joined with one
        // space.
        email.setSubject(reText + " " + subject);
        Logger.i(TAG, "cloneEmailForReply " + email);
        return email;
    }

    @Nonnull
    private Predicate<EmailContact> isNotTheSameEmail(final String address) {
        return emailContact -> !emailContact.getContactEmailAddress().equals(address);
    }

    /**
     * Builds a forward. All recipients are cleared, while the body and attachments are kept. The
     * subject is prefixed with the localized forward string and a space.
     */
    public Email cloneEmailForForward(final Context context) throws CloneNotSupportedException {
        Email email = (Email) this.clone();
        email.setCcContacts(new ArrayList<>());
        email.setBccContacts(new ArrayList<>());
        email.setToContacts(new ArrayList<>());
        String subject = email.getSubject();
        email.setSubject(context.getString(R.string.fwd) + " " + subject);
        Logger.e(TAG, "cloneEmailForForward " + email);
        return email;
    }

    /**
     * Builds a new message to the sender of this email, with an empty subject and body. The
     * attachment list is not replaced, so the clone keeps this email's attachments.
     */
    public Email cloneEmailForTo() throws CloneNotSupportedException {
        Email email = (Email) this.clone();

        ArrayList<To> toList = new ArrayList<>();
        To emailContactToAdd = new To(email.getSenderEmailContact());
        emailContactToAdd.setEmail(email);
        toList.add(emailContactToAdd);

        email.setCcContacts(new ArrayList<>());
        email.setBccContacts(new ArrayList<>());
        email.setToContacts(toList);
        email.setSubject("");
        email.setBody("");
        Logger.e(TAG, "cloneEmailForTo " + email);
        return email;
    }

    /**
     * Creates a new contact on every call from the sender name and address. The object is not
     * stored in the email.
     */
    public EmailContact getSenderEmailContact() {
        return new EmailContact(senderContactName, senderEmail, 0);
    }

    @Nullable
    public DateTime getReadLaterDate() {
        return readLaterDate;
    }

    public void setReadLaterDate(@Nullable final DateTime readLaterDate) {
        this.readLaterDate = readLaterDate;
    }

    /**
     * Checks the folder name against three draft folder names, ignoring case. A null folder
     * returns false, because equalsIgnoreCase(null) is false.
     */
    public boolean isDraft() {
        return "[CCC]/Drafts".equalsIgnoreCase(folder) || "[Gmail]/Drafts".equalsIgnoreCase(folder) || "Drafts".equalsIgnoreCase(folder);
    }

    /**
     * Returns true when cccUuid is null or empty.
     */
    public boolean isLocalDraft() {
        return TextUtils.isEmpty(cccUuid);
    }

    /**
     * Joins the addresses of the given contacts, putting a ";" after each one, including the last.
     * For example, contacts a@x and b@y give "a@x;b@y;". An empty or null collection gives "".
     */
    private String collectionToPostString(final Collection<? extends EmailContact> contacts) {
        String result = "";
        if (contacts != null) {
            for (EmailContact contact : contacts) {
                result += (contact.getContactEmailAddress() + ";");
            }
        }
        return result;
    }

    public String getToString() {
        return collectionToPostString(this.toContacts);
    }

    public String getCcString() {
        return collectionToPostString(this.ccContacts);
    }

    public String getBccString() {
        return collectionToPostString(this.bccContacts);
    }

    public String getCccString() {
        return collectionToPostString(this.cccContactList);
    }

    @Nonnull
    public Collection<Ccc> getCccContactList() {
        return cccContactList;
    }

    public void setCccContactList(@Nonnull List<? extends EmailContact> cccContactList) {
        // Like setBccContactsWithData, this replaces the field with a new collection in which each
        // contact is wrapped as a Ccc.
        this.cccContactList = Collections.transform(cccContactList, new Transformer<EmailContact, EmailContact.Ccc>() {
            @Override
            public EmailContact.Ccc transform(EmailContact object) {
                return new EmailContact.Ccc(object);
            }
        });
    }

    /**
     * Joins the attachment URLs with a ";" after each one, in the same way as
     * collectionToPostString. With no attachments it returns "".
     */
    public String getAttachmentsString() {
        String result = "";
        for (AttachmentDetails attachmentDetailsList : attachmentDetails) {
            result += (attachmentDetailsList.getAttachmentUrl() + ";");
        }
        return result;
    }

    @Nullable
    public Long getEmailToSendId() {
        return emailToSendId;
    }

    public void setEmailToSendId(@Nullable Long emailToSendId) {
        this.emailToSendId = emailToSendId;
    }

    /**
     * These plain setters replace the collection reference without wrapping any element, and the
     * clone methods use them to detach the clone from this email's lists.
     */
    public void setCcContacts(@Nonnull ArrayList<Cc> ccContacts) {
        this.ccContacts = ccContacts;
    }

    public void setBccContacts(@Nonnull ArrayList<Bcc> bccContacts) {
        this.bccContacts = bccContacts;
    }

    public void setToContacts(@Nonnull ArrayList<To> toContacts) {
        this.toContacts = toContacts;
    }

    public void setAttachmentDetails(@Nonnull List<AttachmentDetails> attachmentDetails) {
        this.attachmentDetails = attachmentDetails;
    }

    public void setBodyClear(@NonNull String bodyClear) {
        this.bodyClear = bodyClear;
    }

    @NonNull
    public String getBodyClear() {
        return bodyClear;
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(final boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    @Nonnull
    public Collection<EmailDiscussion> getEmailDiscussions() {
        return emailDiscussions;
    }

    /**
     * Stores the caller's list as the discussions collection, so later changes to that list show
     * up here, and nothing is copied.
     */
    public void setEmailDiscussionsWithData(@Nonnull List<EmailDiscussion> emailDiscussions) {
        this.emailDiscussions = emailDiscussions;
    }

    public void setEmailDiscussions(@Nonnull Collection<EmailDiscussion> emailDiscussions) {
        this.emailDiscussions = emailDiscussions;
    }

    public DateTime getSentDate() {
        return sentDate;
    }

    /**
     * Accepts null, although the column is declared nullable while the field itself is annotated
     * as non-null.
     */
    public void setSentDate(@Nullable DateTime sentDate) {
        this.sentDate = sentDate;
    }

    public boolean isJunk() {
        return isJunk;
    }

    public void setIsJunk(boolean junk) {
        isJunk = junk;
    }

    public boolean isForwarded() {
        return isForwarded;
    }

    public void setIsForwarded(boolean forwarded) {
        isForwarded = forwarded;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
