/*
 * Holds a contact's name and email address as read from or written to JSON, with value-based
 * equality over both fields.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class EmailContactData extends GenericJsonEntity{
    /**
     * Jackson maps the JSON keys CONTACT_NAME and EMAIL onto these fields, so the keys must match
     * the server's casing exactly.
     */
    @JsonProperty("CONTACT_NAME")
    private String contactName;

    @JsonProperty("EMAIL")
    private String email;

    /**
     * Jackson needs this no-argument constructor to create an instance before it fills the fields.
     */
    public EmailContactData(){

    }

    public EmailContactData(String contactName, String email){
        this.contactName = contactName;
        this.email = email;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "EmailContactData{" +
                "contactName='" + contactName + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses, and a null argument fails it, so equals returns
        // false.
        if (!(o instanceof EmailContactData)) return false;

        final EmailContactData that = (EmailContactData) o;

        // Fields are compared null-safely: two nulls count as equal, but one null and one value do
        // not.
        if (contactName != null ? !contactName.equals(that.contactName) : that.contactName != null) return false;
        return !(email != null ? !email.equals(that.email) : that.email != null);

    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, matching equals, so equal objects always share a hash code.
        int result = contactName != null ? contactName.hashCode() : 0;
        result = 31 * result + (email != null ? email.hashCode() : 0);
        return result;
    }
}
