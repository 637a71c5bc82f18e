package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JSON entity for the sender of an email or attachment: EMAIL, CONTACT_NAME and AVATAR (an image
 * URL).
 */
public class SenderData extends GenericJsonEntity {
    @JsonProperty("EMAIL")
    private String email;

    @JsonProperty("CONTACT_NAME")
    private String contactName;

    @JsonProperty("AVATAR")
    private String avatar;

    /**
     * No-arg constructor so Jackson can create the object before filling the fields.
     */
    public SenderData() {
    }

    public SenderData(String email, String contactName, String avatar) {
        this.email = email;
        this.contactName = contactName;
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "SenderData{" +
                "email='" + email + '\'' +
                ", contactName='" + contactName + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
