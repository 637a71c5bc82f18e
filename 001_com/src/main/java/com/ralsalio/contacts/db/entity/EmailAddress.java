/*
 * Stores one email address as an ORMLite row whose primary key is the address string itself, so
 * two objects with the same text refer to the same row. equals and hashCode compare only that
 * string, which lets addresses be matched in sets and maps by their text. Two lazy foreign
 * collections reach the ContactEmailAddress links and ContactEmailAddressRank rows that point at
 * this address.
 */
package com.ralsalio.contacts.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Representation to store email address table data. The email itself is the key.
 */
@DatabaseTable
public class EmailAddress implements Serializable {

    public static final String COLUMN_EMAIL = "email";

    /**
     * Lazy, so ORMLite queries the database as the collection is iterated; getRanksList and
     * getEmailAddressesList copy it into a list in one pass.
     */
    @ForeignCollectionField(eager = false)
    private Collection<ContactEmailAddressRank> ranks = new ArrayList<>();

    @ForeignCollectionField(eager = false)
    private Collection<ContactEmailAddress> emailAddresses = new ArrayList<>();

    @DatabaseField(id = true, columnName = "id", generatedId = false)
    private String email;

    public EmailAddress() {
    }

    /**
     * The Long argument is not stored; the email string alone is the key.
     */
    public EmailAddress(Long id, String email) {
        this.email = email;
    }

    public EmailAddress(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EmailAddress that = (EmailAddress) o;

        return !(email != null ? !email.equals(that.email) : that.email != null);
    }

    @Override
    public int hashCode() {
        return email != null ? email.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "EmailAddress{" + "email='" + email + '\'' + '}';
    }

    public Collection<ContactEmailAddressRank> getRanks() {
        return ranks;
    }

    public Collection<ContactEmailAddress> getEmailAddresses() {
        return emailAddresses;
    }

    public List<ContactEmailAddress> getEmailAddressesList() {
        return new ArrayList<>(emailAddresses);
    }

    public List<ContactEmailAddressRank> getRanksList() {
        return new ArrayList<>(ranks);
    }

}
