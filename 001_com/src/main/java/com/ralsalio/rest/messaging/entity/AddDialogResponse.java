package com.ralsalio.rest.messaging.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to addDialog: the envelope plus MESSAGEUID, the id the server gave the new message.
 */
public class AddDialogResponse extends DefaultServerJsonResponse {
    @JsonProperty("MESSAGEUID")
    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "AddDialogResponse{" +
                "messageId='" + messageId + '\'' +
                ", " + super.toString() +
                '}';
    }
}
