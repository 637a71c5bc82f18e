/*
 * Represents one person on an email by display name and address, linked to the Email it belongs to
 * and stored through ORMLite. The nested To, Cc, Bcc and Ccc subclasses are each annotated as
 * their own table, so the same fields are kept in separate tables per recipient role, and their
 * copy constructors turn a generic contact into a row of a given role. Contacts are built from
 * REST EmailContactData, by copying another contact, or from explicit values. Equality uses name
 * and address, plus the Email only when both sides have one.
 */
package com.ralsalio.db.email.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.email.rest.entity.EmailContactData;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import javax.annotation.Nonnull;

public class EmailContact extends UserDbEntity implements Cloneable {
    public static final long serialVersionUID = 49726532L;

    /**
     * Name, address and email together form the unique combination, so a table cannot hold the
     * same name and address twice for one Email.
     */
    @DatabaseField(uniqueCombo = true)
    @Nonnull
    private String contactName = "";

    @DatabaseField(uniqueCombo = true)
    @Nonnull
    private String contactEmailAddress = "";

    @DatabaseField
    private boolean isFavorite = false;

    @DatabaseField(uniqueCombo = true, foreign = true, foreignAutoRefresh = true)
    @Nonnull
    private Email email;

    public EmailContact() {
        super();
    }

    public EmailContact(@Nonnull Email email, @Nonnull String contactName, @Nonnull String contactEmailAddress) {
        this.email = email;
        this.contactName = contactName;
        this.contactEmailAddress = contactEmailAddress;
    }

    /**
     * Copies every field, including the database id and user id, so the copy carries the same row
     * id as its source; the role subclasses use this to move a contact into their own type.
     */
    public EmailContact(EmailContact object) {
        setEmail(object.getEmail());
        setId(object.getId());
        setContactEmailAddress(object.getContactEmailAddress());
        setContactName(object.getContactName());
        setFavorite(object.isFavorite());
        setUserId(object.getUserId());
    }

    /**
     * Only name and address are taken from the REST data; email stays null and isFavorite stays
     * false until set.
     */
    public EmailContact(EmailContactData emailContactData) {
        this.contactName = emailContactData.getContactName();
        this.contactEmailAddress = emailContactData.getEmail();
    }

    public EmailContact(EmailContactData object, @NonNull Email email) {
        this(object);
        this.email = email;
    }

    @Deprecated
    public EmailContact(@Nonnull String contactName, @Nonnull String contactEmailAddress, int rank) {
        this.contactName = contactName;
        this.contactEmailAddress = contactEmailAddress;
    }

    @Nonnull
    public String getContactName() {
        return contactName;
    }

    /**
     * Falls back to the address when the name is null or empty, as TextUtils.isEmpty treats both
     * cases alike.
     */
    public String getContactDisplayName() {
        return TextUtils.isEmpty(contactName) ? contactEmailAddress : contactName;
    }

    /**
     * Sets the same flag as setFavorite.
     */
    public void setIsFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setContactName(@Nonnull String contactName) {
        this.contactName = contactName;
    }

    @Nonnull
    public String getContactEmailAddress() {
        return contactEmailAddress;
    }

    public void setContactEmailAddress(@Nonnull String contactEmailAddress) {
        this.contactEmailAddress = contactEmailAddress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmailContact)) return false;
        if (!super.equals(o)) return false;

        EmailContact that = (EmailContact) o;

        // The Email is compared only when both sides have one, so a contact without an Email can
        // equal one that has it if the name and address match.
        if ((email != null) && (that.email != null)
                && !email.equals(that.email)) return false;
        if (!contactName.equals(that.contactName)) return false;
        return contactEmailAddress.equals(that.contactEmailAddress);
    }

    /**
     * Leaves out email and isFavorite, matching equals, which may skip the Email and never
     * compares the flag.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + contactName.hashCode();
        result = 31 * result + contactEmailAddress.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "EmailContact{" +
                "contactName='" + contactName + '\'' +
                ", contactEmailAddress='" + contactEmailAddress + '\'' +
                ", isFavorite=" + isFavorite +
                '}' + super.toString();
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    @Nonnull
    public Email getEmail() {
        return email;
    }

    public void setEmail(@Nonnull Email email) {
        this.email = email;
    }

    /**
     * Cc, Bcc and Ccc differ only by class, which is what gives each of them its own table.
     */
    @DatabaseTable
    public static class Cc extends EmailContact {
        public Cc() {
            super();
        }

        public Cc(EmailContact object) {
            super(object);
        }
    }

    @DatabaseTable
    public static class Bcc extends EmailContact {
        public Bcc() {
            super();
        }

        public Bcc(EmailContact object) {
            super(object);
        }
    }

    @DatabaseTable
    public static class Ccc extends EmailContact {
        public Ccc() {
            super();
        }

        public Ccc(EmailContact object) {
            super(object);
        }
    }

    /**
     * Besides the copy constructor, To also accepts REST data directly, with or without its Email.
     */
    @DatabaseTable
    public static class To extends EmailContact {
        public To() {
            super();
        }

        public To(EmailContactData emailContactData) {
            super(emailContactData);
        }

        public To(@Nonnull String contactName, @Nonnull String contactEmailAddress, int rank) {
            super(contactName, contactEmailAddress, rank);
        }

        public To(EmailContactData object, @NonNull Email email) {
            super(object, email);
        }

        public To(EmailContact object) {
            super(object);
        }
    }
}
