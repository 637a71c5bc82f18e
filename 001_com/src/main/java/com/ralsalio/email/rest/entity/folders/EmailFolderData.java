/*
 * Describes one mail folder as the server returns it in JSON, and gathers string constants that
 * name well-known folders by id and by technical name. Jackson fills the annotated fields from
 * upper-case keys. The two constructors let code build entries directly, the short one for a
 * folder known only by full name, name and mailbox. Identity rests on folderFullName alone, so in
 * sets and maps two entries with the same full name count as one folder even when their counts or
 * mailbox differ.
 */
package com.ralsalio.email.rest.entity.folders;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class EmailFolderData extends GenericJsonEntity {

    public static final String FOLDER_DISPLAY_NAME_DRAFTS = "Drafts";
    public static final String FOLDER_TEHNICALNAME_DRAFT = "Draft";
    public static final String FOLDER_TEHNICALNAME_INBOX = "INBOX";
    public static final String FOLDER_TEHNICALNAME_TRASH = "Trash";
    public static final String FOLDER_TEHNICALNAME_SENT = "Sent";
    public static final String FOLDER_TEHNICALNAME_SPAM = "Junk";
    public static final String FOLDER_ID_DRAFTS_SIMPLE = "Drafts";
    public static final String FOLDER_ID_DRAFTS = "[CCC]/Drafts";
    public static final String FOLDER_ID_INBOX = "INBOX";
    public static final String FOLDER_ID_TRASH = "[CCC]/Trash";
    public static final String FOLDER_ID_TRASH_NO_CCC = "Trash";
    public static final String FOLDER_ID_SENT = "Sent";
    public static final String FOLDER_ID_GMAIL_DRAFTS = "[Gmail]/Drafts";
    public static final String FOLDER_ID_GMAIL_TRASH = "[Gmail]/Trash";
    public static final String FOLDER_ID_WAITING = "WAITING";
    public static final String FOLDER_ID_SPAM = "[CCC]/Spams";
    public static final String FOLDER_ID_ARCHIVE = "Archive";
    public static final String FOLDER_ID_SEND_LATER = "send later";
    public static final String FOLDER_ID_READ_FOR_MOVE_LATER = "Read later";

    /**
     * Differs from FOLDER_ID_SEND_LATER only in its capital S. String.equals is case-sensitive, so
     * comparing against one of the pair never matches the other.
     */
    public static final String FOLDER_TEHNICALNAME_SEND_LATER = "Send later";
    public static final String FOLDER_ID_READ_LATER = "read later";
    /**
     * Reuses the capitalised move-later id, not the lower-case FOLDER_ID_READ_LATER.
     * MoveMailWebService.readLater sends this same string as its destination.
     */
    public static final String FOLDER_TEHNICALNAME_READ_LATER = FOLDER_ID_READ_FOR_MOVE_LATER;

    public static final String FOLDER_ID_IMPORTANT = "Important";
    public static final String FOLDER_ID_GMAIL_IMPORTANT = "[Gmail]/Important";
    public static final String FOLDER_TEHNICALNAME_IMPORTANT = FOLDER_ID_IMPORTANT;

    /**
     * Unread and attachments use one identical string as both id and technical name.
     */
    public static final String FOLDER_TEHNICALNAME_UNREAD = "_CCC_UNREAD_";
    public static final String FOLDER_ID_UNREAD = "_CCC_UNREAD_";

    public static final String FOLDER_TEHNICALNAME_ATTACHMENTS = "_CCC_ATTACHMENTS_";
    public static final String FOLDER_ID_ATTACHMENTS = "_CCC_ATTACHMENTS_";


    /**
     * TOCREATE, ISFOLDER and DEFAULT arrive as int flags rather than booleans. Of these, only
     * DEFAULT is interpreted here, through isDefaultFolder.
     */
    @JsonProperty("TOCREATE")
    private int toCreate;

    @JsonProperty("MESSAGECOUNTUNREAD")
    private long messageCountUnread;

    @JsonProperty("ISFOLDER")
    private int isFolder;

    @JsonProperty("FOLDERFULLNAME")
    private String folderFullName;

    @JsonProperty("MESSAGECOUNTTODISPLAY")
    private long messageCountToDisplay;

    /**
     * Starts as an empty string, so an entry parsed without TECHNICALNAME, or built by the short
     * constructor, returns "" rather than null. The setter can still store null.
     */
    @JsonProperty("TECHNICALNAME")
    private String technicalName = "";

    @JsonProperty("MESSAGECOUNT")
    private long messageCount;

    @JsonProperty("FOLDERNAME")
    private String folderName;

    @JsonProperty("DEFAULT")
    private int defaultValue;

    private String mailboxIdccaa;

    public EmailFolderData() {
    }

    /**
     * A null technicalName is skipped, so the field keeps its empty-string default.
     */
    public EmailFolderData(int toCreate, long messageCountUnread, int isFolder, String folderFullName, long messageCountToDisplay, String technicalName, long messageCount, String folderName, int defaultValue, String mailboxIdccaa) {
        this.toCreate = toCreate;
        this.messageCountUnread = messageCountUnread;
        this.isFolder = isFolder;
        this.folderFullName = folderFullName;
        this.messageCountToDisplay = messageCountToDisplay;
        if (technicalName != null) {
            this.technicalName = technicalName;
        }
        this.messageCount = messageCount;
        this.folderName = folderName;
        this.defaultValue = defaultValue;

        this.mailboxIdccaa = mailboxIdccaa;
    }

    /**
     * Leaves the counts and flags at zero, so isDefaultFolder is false and technicalName stays "".
     */
    public EmailFolderData(String folderFullName, String folderName, String mailboxAccountId) {
        this.folderFullName = folderFullName;
        this.folderName = folderName;

        this.mailboxIdccaa = mailboxAccountId;
    }

    public int getToCreate() {
        return toCreate;
    }

    public void setToCreate(int toCreate) {
        this.toCreate = toCreate;
    }

    public long getMessageCountUnread() {
        return messageCountUnread;
    }

    public void setMessageCountUnread(long messageCountUnread) {
        this.messageCountUnread = messageCountUnread;
    }

    public int getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(int isFolder) {
        this.isFolder = isFolder;
    }

    public String getFolderFullName() {
        return folderFullName == null ? null : folderFullName;
    }

    public void setFolderFullName(String folderFullName) {
        this.folderFullName = folderFullName;
    }

    public long getMessageCountToDisplay() {
        return messageCountToDisplay;
    }

    public void setMessageCountToDisplay(long messageCountToDisplay) {
        this.messageCountToDisplay = messageCountToDisplay;
    }

    public String getTechnicalName() {
        return technicalName == null ? null : technicalName;
    }

    public void setTechnicalName(String technicalName) {
        this.technicalName = technicalName;
    }

    public long getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(long messageCount) {
        this.messageCount = messageCount;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    @Override
    public String toString() {
        // The text leaves out mailboxIdccaa, so entries from different mailboxes with the same
        // values print alike.
        return "GetFoldersListResponse{" +
                "toCreate=" + toCreate +
                ", messageCountUnread=" + messageCountUnread +
                ", isFolder=" + isFolder +
                ", folderFullName='" + folderFullName + '\'' +
                ", messageCountToDisplay=" + messageCountToDisplay +
                ", technicalName='" + technicalName + '\'' +
                ", messageCount=" + messageCount +
                ", folderName='" + folderName + '\'' +
                ", defaultValue=" + defaultValue +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EmailFolderData that = (EmailFolderData) o;

        // Handles null on both sides: two null full names are equal, and null against non-null is
        // not. For example, two "INBOX" entries are equal whatever their counts.
        return !(folderFullName != null ? !folderFullName.equals(that.folderFullName) : that.folderFullName != null);

    }

    @Override
    public int hashCode() {
        // Hashes only folderFullName, using 0 for null, to stay consistent with equals.
        return folderFullName != null ? folderFullName.hashCode() : 0;
    }

    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    public void setMailboxIdccaa(String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
    }

    public boolean isDefaultFolder() {

        // Only the value 1 counts as default; 0, 2 or any other value gives false.
        return defaultValue == 1;
    }
}
