package com.ralsalio.db.email.entity;

import android.support.annotation.NonNull;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.email.rest.entity.folders.EmailFolderData;
import com.ralsalio.log.Logger;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import javax.annotation.Nonnull;

/**
 * Rows are unique per pair of mailbox id and folder id. Sorting puts the fixed system folders
 * first in a set rank, then every other folder by display name.
 */
@DatabaseTable(tableName = EmailFolder.TABLE_NAME)
public class EmailFolder extends UserDbEntity implements Comparable<EmailFolder> {

    public static final String TABLE_NAME = "email_folder";
    public final static String COLUMN_MAILBOX_IDCCAA = "mailbox_idccaa";
    public final static String COLUMN_TECHNICAL_NAME = "technical_name";
    public final static String COLUMN_DISPLAY_NAME = "display_name";
    public final static String COLUMN_FOLDER_ID = "folder_id";
    public final static String COLUMN_UNREAD_COUNT = "unread_count";
    public final static String COLUMN_IS_DEFAULT = "is_default";
    /**
     * The outbox id and technical name are the same string, and getEmailOrderIndex ranks that
     * technical name 4.
     */
    public static final String FOLDER_ID_OUTBOX = "_ccc_outbox";
    public static final String FOLDER_TEHNICALNAME_OUTBOX = "_ccc_outbox";
    public static final String FOLDER_DISPLAY_NAME_OUTBOX = "Outbox";
    public final static String COLUMN_ORDER = "order";

    /**
     * Equal to the rank getEmailOrderIndex gives the "_ccc_outbox" technical name.
     */
    public static final int POSITION_OUTBOX = 4;
    private final static String TAG = EmailFolder.class.getName();
    public static final long serialVersionUID = 49726532;


    @DatabaseField(canBeNull = false, columnName = COLUMN_MAILBOX_IDCCAA, uniqueCombo = true)
    @Nonnull
    private String mailboxIdccaa = "";

    /**
     * Together with mailboxIdccaa this forms the unique key. The same folder id may appear under
     * different mailboxes.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_FOLDER_ID, uniqueCombo = true)
    @Nonnull
    private String folderId = "";

    @DatabaseField(columnName = COLUMN_TECHNICAL_NAME)
    private String technicalName = "";

    @DatabaseField(columnName = COLUMN_DISPLAY_NAME, index = true)
    private String displayName;

    @DatabaseField(columnName = COLUMN_UNREAD_COUNT)
    private long messageCountUnread = 0;

    @DatabaseField(columnName = COLUMN_IS_DEFAULT)
    private boolean isDefault;

    /**
     * Set once at construction from technicalName. setTechnicalName does not recompute it.
     */
    @DatabaseField(columnName = COLUMN_ORDER, index = true)
    private final int order;





    public EmailFolder(@Nonnull String folderId, @Nonnull String mailboxIdccaa, String technicalName, String displayName, long messageCountUnread, boolean isDefault) {
        this.mailboxIdccaa = mailboxIdccaa;
        // A null technical name keeps the "" default, which getEmailOrderIndex ranks 11.
        if (technicalName != null)
            this.technicalName = technicalName;
        this.folderId = folderId;
        this.displayName = displayName;
        this.messageCountUnread = messageCountUnread;
        this.isDefault = isDefault;
        // Must run after technicalName is assigned, since the rank is read from it. For example,
        // "sent" in any case gives 3.
        this.order = getEmailOrderIndex(this);
    }

    public EmailFolder(String userId, String folderId, String mailboxIdccaa,String technicalName, String displayName, long messageCountUnread, boolean isDefault){
        this(folderId, mailboxIdccaa,technicalName, displayName, messageCountUnread, isDefault);
        this.setUserId(userId);
    }

    /**
     * Here technicalName is taken as given with no null check. A null value ranks 11.
     */
    public EmailFolder(EmailFolderData data) {
        this.mailboxIdccaa = data.getMailboxIdccaa();
        this.folderId = data.getFolderFullName();
        this.displayName = data.getFolderName();
        this.messageCountUnread = data.getMessageCountUnread();
        this.technicalName = data.getTechnicalName();
        this.isDefault = data.isDefaultFolder();
        // Logged before order is assigned, so this line shows order=0.
        Logger.d(TAG, "1EmailFolder data = " + toString());
        this.order = getEmailOrderIndex(this);
        Logger.d(TAG, "2EmailFolder data = " + toString());
    }

    /**
     * No-arg constructor for ORMLite. order is 0 here rather than derived from technicalName.
     */
    public EmailFolder() {
        this.order = 0;
    }

    @NonNull
    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    public void setMailboxIdccaa(@NonNull String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public long getMessageCountUnread() {
        return messageCountUnread;
    }

    public void setMessageCountUnread(long messageCountUnread) {
        this.messageCountUnread = messageCountUnread;
    }


    @Override
    public String toString() {
        return "EmailFolder{" +
                "mailboxIdccaa='" + mailboxIdccaa + '\'' +
                ", folderId='" + folderId + '\'' +
                ", technicalName='" + technicalName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", messageCountUnread=" + messageCountUnread +
                ", isDefault=" + isDefault +
                ", order=" + order +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof EmailFolder) {
            EmailFolder that = (EmailFolder) o;
            // Mailbox ids must match exactly, while folder ids match ignoring case.
            return this.mailboxIdccaa.equals(that.mailboxIdccaa) && this.folderId.equalsIgnoreCase(that.folderId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = mailboxIdccaa.hashCode();
        result = 31 * result + folderId.hashCode();
        return result;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(@NonNull String folderId) {
        this.folderId = folderId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }



    @Override
    public String getUserId() {
        return super.getUserId();
    }

    /**
     * Builds the local outbox entry with its fixed id and display name. technicalName, isDefault
     * and userId keep their defaults.
     */
    public static EmailFolder getOutbox(String mailboxIdccaa, long unreadMessages) {
        EmailFolder outbox = new EmailFolder();
        outbox.setFolderId(FOLDER_ID_OUTBOX);
        outbox.setDisplayName(FOLDER_DISPLAY_NAME_OUTBOX);
        outbox.setMailboxIdccaa(mailboxIdccaa);
        outbox.setMessageCountUnread(unreadMessages);
        return outbox;
    }

    public boolean isOutbox() {
        // Identified by folder id only, ignoring case.
        return FOLDER_ID_OUTBOX.equalsIgnoreCase(folderId);
    }

    @Override
    public int compareTo(@Nonnull EmailFolder another) {

        // The rank is recomputed from the current technicalName rather than read from the stored
        // order. For example, Inbox (0) against Trash (9) gives -9, so Inbox sorts first.
        int result = this.getEmailOrderIndex(this) - this.getEmailOrderIndex(another);
        if (result == 0) {
            // Ties within a rank, such as two custom folders both ranked 11, sort by
            // case-sensitive display name. Both display names must then be non-null.
            result = this.getDisplayName().compareTo(another.getDisplayName());
        }
        return result;

    }

    /**
     * Case-insensitive rank of known system folders from 0 to 10. Any other name, or null, gives
     * 11 so those folders sort last.
     */
    private int getEmailOrderIndex(EmailFolder emailFolder) {
        String technicalName = emailFolder.getTechnicalName();
        if (technicalName != null) {
            return technicalName.equalsIgnoreCase("INBOX") ? 0 :
                    technicalName.equalsIgnoreCase("_CCC_UNREAD_") ? 1 :
                            technicalName.equalsIgnoreCase("_CCC_ATTACHMENTS_") ? 2 :
                                    technicalName.equalsIgnoreCase("Sent") ? 3 :
                                            technicalName.equalsIgnoreCase("_ccc_outbox") ? 4 :
                                                    technicalName.equalsIgnoreCase("Read later") ? 5 :
                                                            technicalName.equalsIgnoreCase("Send later") ? 6 :
                                                                    technicalName.equalsIgnoreCase("Important") ? 7 :
                                                                            technicalName.equalsIgnoreCase("Draft") ? 8 :
                                                                                    technicalName.equalsIgnoreCase("Trash") ? 9 :
                                                                                            technicalName.equalsIgnoreCase("Junk") ? 10 : 11;
        } else {
            return 11;
        }

    }

    public int getOrder() {
        return order;
    }

    public String getTechnicalName() {
        return technicalName;
    }

    public void setTechnicalName(String technicalName) {
        this.technicalName = technicalName;
    }
}
