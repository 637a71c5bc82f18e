/*
 * Holds the mailbox address and its IDCCAA value as sent by the server. Jackson fills the two
 * fields from the EMAIL and IDCCAA JSON keys, and toString prints both for logging.
 */
package com.ralsalio.passwordchanged.rest.entity;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class PasswordChangedMailboxInfo extends GenericJsonEntity {

    @JsonProperty("EMAIL")
    private String email;

    @JsonProperty("IDCCAA")
    private String idccaa;


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdccaa() {
        return idccaa;
    }

    public void setIdccaa(String idccaa) {
        this.idccaa = idccaa;
    }

    @Override
    public String toString() {
        return "PasswordChangedMailboxInfo{" +
                "email='" + email + '\'' +
                ", idccaa='" + idccaa + '\'' +
                '}';
    }
}
