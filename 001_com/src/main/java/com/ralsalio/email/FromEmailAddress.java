/*
 * Holds a sender's email address, mailbox identifier and user image, filled from a user account
 * provider, from a plain address and mailbox pair, or left empty.
 */
package com.ralsalio.email;

import com.ralsalio.db.users.entity.UserAccountProvider;

import java.io.Serializable;

public class FromEmailAddress implements Serializable {

    /**
     * All three fields default to "" so the no-argument constructor yields empty strings, not
     * nulls.
     */
    private String email = "";
    private String mailboxIdccaa = "";
    private String userImage = "";

    public FromEmailAddress() {
    }

    /**
     * Copies the provider's values as returned, so any null from the provider replaces the ""
     * default.
     */
    public FromEmailAddress(UserAccountProvider accountDetailsData) {
        this.email = accountDetailsData.getEmail();
        this.mailboxIdccaa = accountDetailsData.getIdccaa();
        this.userImage = accountDetailsData.getUserImage();
    }

    /**
     * The user image keeps its "" default on this path.
     */
    public FromEmailAddress(String email, String mailboxIdccaa) {
        this.email = email;
        this.mailboxIdccaa = mailboxIdccaa;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMailboxIdccaa() {
        return mailboxIdccaa;
    }

    public void setMailboxIdccaa(String mailboxIdccaa) {
        this.mailboxIdccaa = mailboxIdccaa;
    }

    /**
     * Omits userImage.
     */
    @Override
    public String toString() {
        return "FromEmail{" +
            "email='" + email + '\'' +
            ", mailboxIdccaa='" + mailboxIdccaa + '\'' +
            '}';
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
