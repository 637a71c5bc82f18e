/*
 * Plain data holder that Jackson fills from one RECIPIENTS entry. Each field is bound to an
 * upper-case JSON key by its annotation and read back through the getters, while the setters let
 * code build or change an entry by hand.
 */
package com.ralsalio.rest.messaging.entity;

import com.ralsalio.rest.GenericJsonEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A member of a chat channel. The first of PICTURES is used as the chat's avatar.
 */
public class RecipientData extends GenericJsonEntity {
    @JsonProperty("ID")
    private String id;

    @JsonProperty("FIRSTNAME")
    private String firstName;

    @JsonProperty("LASTNAME")
    private String lastName;

    /**
     * There is no default list here, so getEmails returns null when the key is absent; check
     * before iterating.
     */
    @JsonProperty("EMAILS")
    private List<String> emails;

    /**
     * This is also null when the key is absent, so a caller taking the first picture needs both a
     * null check and an empty check.
     */
    @JsonProperty("PICTURES")
    private List<String> pictures;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    /**
     * The lists are printed through their own toString, and a missing list shows as null.
     */
    @Override
    public String toString() {
        return "RecipientData{" +
                "id='" + id + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", emails=" + emails +
                ", pictures=" + pictures +
                '}';
    }
}
