/*
 * Describes which emails to load: a folder in a mailbox, a contact's address, or a caller-chosen
 * type for a mailbox such as OUTBOX. Each constructor fixes the load type for the object's
 * lifetime, while the ids and names stay settable afterwards. equals and hashCode compare the same
 * five fields, so instances can be used as map keys or set members, and the class is Serializable.
 */
package com.ralsalio.email;

import com.ralsalio.db.email.entity.EmailFolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class EmailLoadData implements Serializable {

    /**
     * Defaults to "" so the folder constructor leaves it empty rather than null when the folder
     * has no technical name; the setter can still store null.
     */
    private String folderTehnicalName = "";
    private String contactEmailAddress;
    private String folderId;
    /**
     * Final with no setter: whichever constructor runs decides the load type permanently.
     */
    private final EmailLoadType emailLoadType;
    private String mailboxIdccaa;
    /**
     * Starts as an empty mutable list and is left out of equals, hashCode and toString.
     */
    private List<String> emailsId = new ArrayList<>();

    /**
     * Delegates to the private constructor, so the type is FOR_FOLDER; emailFolder must be
     * non-null.
     */
    public EmailLoadData(EmailFolder emailFolder) {
        this(emailFolder.getFolderId(), emailFolder.getMailboxIdccaa(), emailFolder.getTechnicalName());
    }

    /**
     * Only the address is set; folderId and mailboxIdccaa stay null and the technical name stays
     * "".
     */
    public EmailLoadData(String contactEmailAddress) {
        this.emailLoadType = EmailLoadType.FOR_CONTACT;
        this.contactEmailAddress = contactEmailAddress;
    }

    private EmailLoadData(String folderId, String mailboxIdccaa, String folderTehnicalName) {
        this.emailLoadType = EmailLoadType.FOR_FOLDER;
        this.folderId = folderId;
        if (folderTehnicalName != null) {
            this.folderTehnicalName = folderTehnicalName;
        }
        this.mailboxIdccaa = mailboxIdccaa;
    }

    /**
     * Any type may be passed; with FOR_FOLDER here, folderId remains null until setFolderId is
     * called.
     */
    public EmailLoadData(EmailLoadType emailLoadType, String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
        this.emailLoadType = emailLoadType;
    }

    public boolean isOutbox() {
        return emailLoadType == EmailLoadType.OUTBOX;
    }

    /**
     * Returns the field unchanged, so it is null for objects built by the contact or type
     * constructors.
     */
    @Nullable
    public String getFolderId() {
        return folderId == null ? null : folderId;
    }

    public EmailLoadType getEmailLoadType() {
        return emailLoadType;
    }

    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    public String getContactEmailAddress() {
        return contactEmailAddress;
    }

    public void setContactEmailAddress(String contactEmailAddress) {
        this.contactEmailAddress = contactEmailAddress;
    }

    public void setMailboxIdccaa(String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderTehnicalName() {
        return folderTehnicalName;
    }

    public void setFolderTehnicalName(String folderTehnicalName) {
        this.folderTehnicalName = folderTehnicalName;
    }

    /**
     * Null-safe comparison of technical name, contact address, mailbox, folder id and load type;
     * two objects differing only in emailsId are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmailLoadData that = (EmailLoadData) o;

        if (folderTehnicalName != null ? !folderTehnicalName.equals(that.folderTehnicalName) : that.folderTehnicalName != null)
            return false;
        if (contactEmailAddress != null ? !contactEmailAddress.equals(that.contactEmailAddress) : that.contactEmailAddress != null)
            return false;
        if (mailboxIdccaa != null ? !mailboxIdccaa.equals(that.mailboxIdccaa) : that.mailboxIdccaa != null)
            return false;
        if (folderId != null ? !folderId.equals(that.folderId) : that.folderId != null)
            return false;
        return emailLoadType == that.emailLoadType;
    }

    /**
     * Uses the same five fields as equals, with null counting as 0 and a factor of 31 per step, so
     * equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = folderTehnicalName != null ? folderTehnicalName.hashCode() : 0;
        result = 31 * result + (contactEmailAddress != null ? contactEmailAddress.hashCode() : 0);
        result = 31 * result + (mailboxIdccaa != null ? mailboxIdccaa.hashCode() : 0);
        result = 31 * result + (folderId != null ? folderId.hashCode() : 0);
        result = 31 * result + (emailLoadType != null ? emailLoadType.hashCode() : 0);
        return result;
    }

    public List<String> getEmailsId() {
        return emailsId;
    }

    public void setEmailsId(List<String> emailId) {
        this.emailsId = emailId;
    }

    @Override
    public String toString() {
        return "EmailLoadData{" +
            "folderTehnicalName='" + folderTehnicalName + '\'' +
            ", contactEmailAddress='" + contactEmailAddress + '\'' +
            ", folderId='" + folderId + '\'' +
            ", emailLoadType=" + emailLoadType +
            ", mailboxIdccaa='" + mailboxIdccaa + '\'' +
            '}';
    }

    public enum EmailLoadType {
        FOR_FOLDER,
        FOR_CONTACT,
        OUTBOX
    }
}
