/*
 * Collects contact fields through chained setters and turns them into a Contact with
 * createContact. Email links can be supplied as ready objects or built from strings. The string
 * forms create each ContactEmailAddress against a fresh empty Contact, and createContact then
 * points every link at the new contact and at the builder's user id. The emails collection is
 * handed to the Contact by reference, so the builder and the built contact share it.
 */
package com.ralsalio.contacts.db.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builder design pattern to construct Contact with combinations.
 */
public class ContactBuilder {

    /**
     * These defaults differ from Contact's: strings start as "", and isInAddressBook and
     * isFavorite start false, so a built contact is hidden unless setToShow(true) is called.
     */
    private String displayName = "";
    private String urlImageProfile = "";
    private String contactId = "";
    private String lastName = "";
    private String firstName = "";
    private Collection<ContactEmailAddress> emails = new ArrayList<>();

    private String phones = "";
    private boolean isInAddressBook;
    private long id;
    private String userId = "";
    private String idCcc = "";

    private ArrayList<Integer> rank = null;
    private List<String> networks = new ArrayList<>();

    private boolean isFavorite;

    public ContactBuilder setNetworks(List<String> networks) {
        this.networks = networks;
        return this;
    }


    public ContactBuilder setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }


    public ContactBuilder setContactId(String contactId) {
        this.contactId = contactId;
        return this;
    }

    public ContactBuilder setLastName(String lastName) {
        this.lastName = lastName;
        return this;

    }

    public ContactBuilder setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public ContactBuilder setEmails(Collection<ContactEmailAddress> emails) {
        this.emails = emails;
        return this;
    }


    public ContactBuilder setUrlImageProfile(String urlImageProfile) {
        this.urlImageProfile = urlImageProfile;
        return this;
    }


    public ContactBuilder setPhones(String phones) {
        this.phones = phones;
        return this;
    }


    public ContactBuilder setIdCcc(String idCcc) {
        this.idCcc = idCcc;
        return this;
    }


    /**
     * The loop runs after construction because each link needs the finished Contact. Without it,
     * links made by the string setters would stay on their empty Contacts and have no user id,
     * which the non-null user_id column rejects.
     */
    public Contact createContact() {
        Contact contact = new Contact(this.id, this.userId, this.displayName, this.contactId, this.lastName, this
                .firstName, this.emails, this.urlImageProfile, this.phones, this.idCcc, this.isInAddressBook, this
                .networks, this.isFavorite);

        for (ContactEmailAddress contactEmailAddress : this.emails) {
            contactEmailAddress.setContact(contact);
            contactEmailAddress.setUserId(this.userId);
        }

        return contact;
    }

    public ContactBuilder setId(long id) {
        this.id = id;
        return this;
    }

    public ContactBuilder setUserId(String id) {
        this.userId = id;
        return this;
    }


    public ContactBuilder addEmail(ContactEmailAddress contactEmailAddress) {
        // Appends to whatever collection is current, including one passed to setEmails(Collection)
        // or one already handed to a built contact.
        this.emails.add(contactEmailAddress);
        return this;
    }

    /**
     * Replaces the collection with a new list. Each ContactEmailAddress constructor also registers
     * its link on its own throwaway Contact through addEmailAddress.
     */
    public ContactBuilder setEmails(String... addresses) {
        this.emails = new ArrayList<>();
        for (String email : addresses) {
            ContactEmailAddress emailAddress = new ContactEmailAddress(new EmailAddress(null, email), new Contact());
            this.emails.add(emailAddress);
        }
        return this;
    }

    /**
     * Works like one element of setEmails(String...), but also fixes the link's id, which is
     * otherwise left for the database to generate.
     */
    public ContactBuilder addEmail(String email, long id) {
        ContactEmailAddress emailAddress = new ContactEmailAddress(new EmailAddress(null, email), new Contact());
        emailAddress.setId(id);
        this.emails.add(emailAddress);
        return this;
    }

    /**
     * Feeds the isToShow argument of the Contact constructor, whatever the field's name suggests.
     */
    public ContactBuilder setToShow(boolean inAddressBook) {
        this.isInAddressBook = inAddressBook;
        return this;
    }


    public ContactBuilder setRank(ArrayList<Integer> rank) {
        this.rank = rank;
        return this;
    }

    public ContactBuilder setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        return this;
    }

}
