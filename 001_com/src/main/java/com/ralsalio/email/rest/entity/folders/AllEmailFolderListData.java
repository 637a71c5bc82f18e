/*
 * Holds one mailbox's folder list as parsed from JSON. The FOLDERS array maps onto EmailFolderData
 * items and IDCCAA names the mailbox they belong to, with getters and setters for Jackson and for
 * callers.
 */
package com.ralsalio.email.rest.entity.folders;

import com.ralsalio.rest.GenericJsonEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class AllEmailFolderListData extends GenericJsonEntity {

    @JsonProperty("FOLDERS")
    private List<EmailFolderData> folders;

    @JsonProperty("IDCCAA")
    private String mailboxIdccaa;

    public AllEmailFolderListData() {
        // empty
    }

    /**
     * Takes the mailbox first and the folders second, the reverse of the field order. The list is
     * stored as passed, not copied, so later changes to it show through.
     */
    public AllEmailFolderListData(String mailboxIdccaa, List<EmailFolderData> folders) {
        this.folders = folders;
        this.mailboxIdccaa = mailboxIdccaa;
    }

    public List<EmailFolderData> getFolders() {
        return folders;
    }

    public void setFolders(List<EmailFolderData> folders) {
        this.folders = folders;
    }

    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    public void setMailboxIdccaa(String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
    }

    @Override
    public String toString() {
        return "AllEmailFolderListData{" +
                "folders=" + folders +
                ", mailboxIdccaa='" + mailboxIdccaa + '\'' +
                '}';
    }
}
