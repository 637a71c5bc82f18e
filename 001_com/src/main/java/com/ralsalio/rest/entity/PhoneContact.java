/*
 * Defines the data sent for one address-book contact. The upper-case keys come from @JsonProperty
 * on private fields; there are no getters, so these annotations are what makes Jackson see the
 * fields at all.
 */
package com.ralsalio.rest.entity;

import com.ralsalio.rest.GenericJsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A contact of the phone's address book, as uploaded to the server (uploadContacts).
 */
public class PhoneContact extends GenericJsonEntity {
    @JsonProperty("FIRSTNAME")
    private String firstName;

    @JsonProperty("LASTNAME")
    private String lastName;

    @JsonProperty("EMAILS")
    private List<String> emails = new ArrayList<>();

    @JsonProperty("PHONES")
    private List<String> phones = new ArrayList<>();

    public PhoneContact(String firstName, String lastName, List<String> emails, List<String> phones) {
        this.firstName = firstName;
        this.lastName = lastName;
        // The given lists replace the empty defaults, so a null argument is written as null rather
        // than as an empty array.
        this.emails = emails;
        this.phones = phones;
    }

    @Override
    public String toString() {
        return "PhoneContact{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", emails=" + emails +
                ", phones=" + phones +
                '}';
    }
}
