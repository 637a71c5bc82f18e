/*
 * Holds one address-book contact as an ORMLite row owned by a user through UserDbEntity, with
 * names, a photo URL, a show flag, a favourite flag and two list values packed into single text
 * columns. Phones and networks are each stored as one string and read back by splitting on ';',
 * and getNetworks turns the network parts into NetworkEnum values. Email links live in an eager
 * foreign collection of ContactEmailAddress rows. ContactBuilder and the ContactEmailAddress
 * constructors add to that collection, and addEmailAddress drops additions that fail on a unique
 * constraint. getEmailContact and isInAddressBook read this state to derive other views of the
 * contact.
 */
package com.ralsalio.contacts.db.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.log.Logger;
import com.ralsalio.util.Collections;
import com.ralsalio.util.StringUtils;
import com.ralsalio.util.Transformer;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class to store all the info of a contact. Contains the contact id and a list of emails (
 * {@link ContactEmailAddress}).
 */
@DatabaseTable(tableName = Contact.TABLE)
public class Contact extends UserDbEntity {

    private static final long serialVersionUID = 98265398L;

    public static final String TABLE = "contact";

    /**
     * These strings are the actual column names, which mix upper-case constant-like names with
     * lower-case ones, so queries must use the constants rather than derive names from the fields.
     */
    public static final String COLUMN_DISPLAY_NAME = "COLUMN_DISPLAY_NAME";
    public static final String COLUMN_EMAIL_ADDRESS = "email_address";
    public static final String COLUMN_CONTACT_ID = "COLUMN_CONTACT_ID";
    public static final String COLUMN_LAST_NAME = "last_name";
    public static final String COLUMN_FIRST_NAME = "COLUMN_FIRST_NAME";
    public static final String COLUMN_ID_CCC = "COLUMN_ID_CCC";
    public static final String COLUMN_URL_IMAGE_PROFILE = "COLUMN_URL_IMAGE_PROFILE";
    public static final String COLUMN_PHONES = "COLUMN_PHONES";
    public static final String COLUMN_TO_SHOW = "to_show";
    public static final String COLUMN_NETWORKS = "COLUMN_NETWORKS";
    public static final String COLUMN_ISFAVORIS = "COLUMN_ISFAVORIS";
    /**
     * Rank given to the EmailContact built by getEmailContact.
     */
    public static final int MINIMAL_INT_RANK = 0;
    private static final String TAG = Contact.class.getName();

    @DatabaseField(columnName = COLUMN_DISPLAY_NAME)
    private String displayName = "";

    @DatabaseField(columnName = COLUMN_LAST_NAME)
    private String lastName = "";

    @DatabaseField(columnName = COLUMN_FIRST_NAME)
    private String firstName = "";

    /**
     * Eager, so ORMLite fills this with every linked ContactEmailAddress row when the contact is
     * read; the starting ArrayList only serves contacts built in memory.
     */
    @ForeignCollectionField(eager = true, columnName = COLUMN_EMAIL_ADDRESS)
    private Collection<ContactEmailAddress> emails = new ArrayList<ContactEmailAddress>();

    @DatabaseField(columnName = COLUMN_PHONES)
    private String phones = "";

    /**
     * True for a contact made with the no-argument constructor; the full constructor, and so
     * ContactBuilder, sets it explicitly.
     */
    @DatabaseField(columnName = COLUMN_TO_SHOW)
    private boolean isToShow = true;

    @DatabaseField(columnName = COLUMN_NETWORKS)
    private String networks = "";

    @DatabaseField(columnName = COLUMN_ISFAVORIS)
    private boolean isFavorite = false;

    @DatabaseField(columnName = COLUMN_URL_IMAGE_PROFILE)
    private String urlImageProfile;

    /**
     * Id of the app user linked with the contact.
     */
    @DatabaseField(columnName = COLUMN_ID_CCC)
    private String idCcc;

    /**
     * Required, and marked uniqueCombo, so together with any other uniqueCombo columns of this
     * table its value must be unique as a set.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_CONTACT_ID, uniqueCombo = true)
    private String contactId;

    public Contact() {

    }

    /**
     * Networks arrive as a list and are packed into one string. Every other argument is stored as
     * given, and the emails collection is kept by reference, so later changes to the caller's
     * collection show up in this contact.
     */
    public Contact(long id, @NonNull String userId, String displayName, @NonNull String contactId, String lastName,
                   String firstName, @NonNull Collection<ContactEmailAddress> emails, String urlImageProfile, String
                           phones, String idCcc, boolean isToShow, List<String> networks, boolean isFavorite) {
        this.networks = StringUtils.join(networks, ";");

        setId(id);
        setUserId(userId);

        this.displayName = displayName;
        this.contactId = contactId;
        this.lastName = lastName;
        this.firstName = firstName;
        this.emails = emails;
        this.urlImageProfile = urlImageProfile;
        this.phones = phones;
        this.idCcc = idCcc;
        this.isToShow = isToShow;

        this.isFavorite = isFavorite;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(@NonNull String contactId) {
        this.contactId = contactId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public Collection<ContactEmailAddress> getEmails() {
        return emails;
    }

    /**
     * Returns a new list copied from the collection, so changes to it do not touch the stored
     * emails; getEmails returns the live collection instead.
     */
    public List<ContactEmailAddress> getEmailsList() {
        return new ArrayList<>(emails);
    }

    public void setEmails(@NonNull Collection<ContactEmailAddress> emails) {
        this.emails = emails;
    }

    public String getUrlImageProfile() {
        return urlImageProfile;
    }

    public void setUrlImageProfile(String urlImageProfile) {
        this.urlImageProfile = urlImageProfile;
    }

    /**
     * Splits the stored string on ';', so "a;b" gives [a, b]. An empty string gives a one-element
     * list holding the empty string, because String.split keeps that element.
     */
    public List<String> getPhones() {
        return Arrays.asList(phones.split(";"));
    }

    public String getPhoneStr() {
        return phones;
    }

    /**
     * Packs the collection with StringUtils.join using ';', the separator that getPhones splits
     * on.
     */
    public void setPhones(Collection<String> phones) {
        this.phones = StringUtils.join(phones, ";");
    }

    /**
     * Falls back to the first and last names joined by a space when displayName is empty, so
     * firstName "A" and lastName "B" give "A B", and a contact with no names at all gives a single
     * space.
     */
    public String getDisplayName() {
        return ((!displayName.equals("")) ? displayName : firstName + " " + lastName);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setIdCcc(String idCcc) {
        this.idCcc = idCcc;
    }

    public String getIdCcc() {
        return idCcc;
    }

    /**
     * True only when idCcc is neither null nor empty, so the builder's default of "" counts as not
     * linked.
     */
    public boolean isCccUser() {
        return !TextUtils.isEmpty(idCcc);
    }

    public String toString() {
        return "Contact{" + "displayName='" + displayName + '\'' + ", contactId='" + contactId + '\'' + ", lastName=" +
                "'" + lastName + '\'' + ", firstName='" + firstName + '\'' + ", " + "emails=" + emails
                + ", urlImageProfile='" + urlImageProfile + '\'' + ", phones=" + phones + ", idCcc='" +
                idCcc + '\'' + ", id='" + getId() + '\'' + ", networks='" + networks + '\'' + ", isToShow='" + isToShow
                + '\'' + '}';
    }

    private String logCollection(ForeignCollection<ContactEmailAddress> contactEmailAddresses) {
        String returnString = "";
        if (contactEmailAddresses != null) {
            for (ContactEmailAddress contactEmailAddress : contactEmailAddresses) {
                returnString += "[ " + contactEmailAddress.toString() + " ] ";
            }
        }

        return returnString;
    }

    /**
     * When emails is a collection that ORMLite loaded, add also writes the link row to the
     * database, so constraint failures can surface here; for an in-memory ArrayList it only
     * appends.
     */
    public void addEmailAddress(ContactEmailAddress contactEmailAddress) {
        // A failure is logged and swallowed only when the message two causes deep mentions
        // "unique"; every other failure is rethrown.
        try {
            emails.add(contactEmailAddress);
        } catch (Exception e) {
            if (e.getCause() != null) {
                if (e.getCause().getCause() != null) {
                    if (e.getCause().getCause().getMessage() != null) {
                        if (e.getCause().getCause().getMessage().contains("not unique") || e.getCause().getCause()
                                .getMessage().toLowerCase().contains("unique")) {
                            Logger.e(TAG, "save unique constraint violation exception= " + e.getCause()
                                    .getCause().getMessage());
                            return;
                        }
                    }
                }
            }
            // Rethrowing the caught Exception compiles without a throws clause because the try
            // block can only throw unchecked exceptions.
            throw e;
        }
    }

    /**
     * The argument is only stored in isToShow; isInAddressBook reads the networks column instead,
     * so the two can disagree.
     */
    public void setToShow(boolean isInAddressBook) {
        this.isToShow = isInAddressBook;
    }

    public boolean isToShow() {
        return isToShow;
    }

    public Set<NetworkEnum> getNetworks() {
        Transformer<String, NetworkEnum> transformer = new Transformer<String, NetworkEnum>() {
            @Override
            public NetworkEnum transform(String object) {
                // Names match case-insensitively, e.g. "gmail" gives GMAIL. An unknown name throws
                // IllegalArgumentException. An unset or empty networks string gives an empty set.
                return NetworkEnum.valueOf(object.toUpperCase());
            }
        };
        if (TextUtils.isEmpty(networks)) {
            return new HashSet<NetworkEnum>();
        }
        // Splitting "gmail;APP;gmail" gives three parts, which map to GMAIL, APP and GMAIL and
        // collapse in the set to {GMAIL, APP}.
        return new HashSet<NetworkEnum>(Collections.transform(Arrays.asList(networks.split(";")), transformer));
    }

    public void setNetworks(List<String> networks) {
        this.networks = StringUtils.join(networks, ";");
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean isFavorites) {
        this.isFavorite = isFavorites;
    }

    /**
     * True only when the networks column lists APP. Because it goes through getNetworks, it throws
     * if any stored name is not a NetworkEnum value.
     */
    public boolean isInAddressBook() {
        return getNetworks().contains(NetworkEnum.APP);
    }

    /**
     * Uses the first entry of the copied email list and the raw displayName field, not
     * getDisplayName, with rank MINIMAL_INT_RANK. A contact with no emails makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public EmailContact getEmailContact() {
        return new EmailContact(displayName, this.getEmailsList().get(0).getEmail().getEmail(), MINIMAL_INT_RANK);
    }
}
