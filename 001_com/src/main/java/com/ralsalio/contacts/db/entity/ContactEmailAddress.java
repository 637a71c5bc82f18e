/*
 * Links one Contact to one EmailAddress for one user as an ORMLite join row. Both constructors
 * reject a null email or contact with an AssertionError and then add the new link to the contact's
 * emails collection, so a constructed link is visible from its contact at once. The first
 * constructor goes through Contact.addEmailAddress, which drops unique-constraint failures. The
 * second adds to getEmails() directly and also sets the id and the user id.
 */
package com.ralsalio.contacts.db.entity;

import android.support.annotation.NonNull;

import com.ralsalio.db.IUserDbEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Entity that representing the relationship between {@link Contact} and {@link EmailAddress}.
 * Implements:
 * <ul>
 * <li>{@link com.ralsalio.db.IUserDbEntity}</li>
 * </ul>
 */
@DatabaseTable(tableName = ContactEmailAddress.TABLE)
public class ContactEmailAddress implements IUserDbEntity {

    public static final String TABLE = "contactemailaddress";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_CONTACT_ID = "contact_id";
    private static final String COLUMN_EMAIL_ADDRESS_RANK = "contact_email_address_rank";
    private static final String TAG = ContactEmailAddress.class.getName();

    /**
     * Generated by the database; it stays null until the row is created unless it is set through
     * setId.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private Long id;

    /**
     * email, contact and user_id form one uniqueCombo, so a user cannot store the same email twice
     * for the same contact. foreignAutoRefresh makes ORMLite load the full referenced object when
     * this row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh
            = true, columnName = COLUMN_EMAIL, uniqueCombo = true)
    private EmailAddress email;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh
            = true, columnName = COLUMN_CONTACT_ID, uniqueCombo = true)
    private Contact contact;

    @DatabaseField(canBeNull = false, columnName = "user_id", uniqueCombo = true)
    private String userId;


    public ContactEmailAddress() {
    }

    /**
     * Leaves userId null. Because user_id is not nullable, setUserId must run before the row is
     * saved, as ContactBuilder.createContact does.
     */
    public ContactEmailAddress(@Nonnull EmailAddress email, @Nonnull Contact contact) {
        if (email == null) {
            throw new AssertionError("email must not be null");
        }

        if (contact == null) {
            throw new AssertionError("contact must not be null");
        }

        this.email = email;
        this.contact = contact;

        // Registers on the contact last, so the link already holds its email and contact if the
        // collection writes it to the database.
        contact.addEmailAddress(this);
    }

    /**
     * @param id        id
     * @param email     email
     * @param contact   contact
     * @param userId    userId
     * @param rankGroup ranks
     */
    public ContactEmailAddress(Long id, @NonNull EmailAddress email, @NonNull Contact contact, @NonNull String userId,
                               @NonNull Collection<ContactEmailAddressRank> rankGroup) {

        if (email == null) {
            throw new AssertionError("email must not be null");
        }

        if (contact == null) {
            throw new AssertionError("contact must not be null");
        }

        this.id = id;
        this.email = email;
        this.contact = contact;
        this.userId = userId;

        // Adds directly rather than through addEmailAddress, so a unique-constraint failure here
        // propagates to the caller.
        this.contact.getEmails().add(this);
    }


    /**
     * get EmailAddress
     *
     * @return email address
     */
    public EmailAddress getEmail() {
        return email;
    }

    /**
     * set EmailAddress
     *
     * @param email email address
     */
    public void setEmail(@NonNull EmailAddress email) {
        this.email = email;
    }

    /**
     * get contact
     *
     * @return contact
     */
    public Contact getContact() {
        return contact;
    }

    /**
     * set contact
     *
     * @param contact contact
     */
    public void setContact(@Nonnull Contact contact) {
        if (contact == null) {
            throw new AssertionError("contact must not be null");
        }
        this.contact = contact;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ContactEmailAddress{" + "id=" + id + ", " + "email=" + email + ", userId='" + userId + '\'' + '}';
    }
}
