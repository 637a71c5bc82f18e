/*
 * Adds to the shared server response the message text under BODY and an UPDATED_FIELDS object,
 * which Jackson binds to GetContentMessageUpdatedFields.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetContentMessageResponse extends DefaultServerJsonResponse {

    @JsonProperty("BODY")
    private String body;

    @JsonProperty("UPDATED_FIELDS")
    private GetContentMessageUpdatedFields getContentMessageUpdatedFields;


    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }


    @Override
    public String toString() {
        // Closes the brace after the superclass text and only then appends the updated fields. The
        // output reads GetContentMessageResponse{body='...' followed by the superclass string and
        // a closing brace, then that object's own toString, or null when it is absent.
        return "GetContentMessageResponse{" +
                "body='" + body + '\'' +
                super.toString() + "}" +
                getContentMessageUpdatedFields;
    }

    public GetContentMessageUpdatedFields getGetContentMessageUpdatedFields() {
        return getContentMessageUpdatedFields;
    }

    public void setGetContentMessageUpdatedFields(
            GetContentMessageUpdatedFields getContentMessageUpdatedFields) {
        this.getContentMessageUpdatedFields = getContentMessageUpdatedFields;
    }
}
