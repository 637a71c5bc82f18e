/*
 * Carries one recipient identifier, which Jackson serializes under the JSON key IDCCC; it is set
 * by the constructor or the setter.
 */
package com.ralsalio.rest.messaging.entity;

import org.codehaus.jackson.annotate.JsonProperty;

public class ChatRecipient {
    @JsonProperty ("IDCCC")
    private String idCcc;

    public ChatRecipient(String recipientId) {
        this.idCcc = recipientId;
    }

    public String getIdCcc() {
        return idCcc;
    }

    public void setIdCcc(String value) {
        this.idCcc = value;
    }
}
