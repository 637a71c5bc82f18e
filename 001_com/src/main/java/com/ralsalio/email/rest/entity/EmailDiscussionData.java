/*
 * Holds one entry of the DISCUSSION array inside EmailData. Jackson binds the lower-case keys
 * receivedate, uid and folder straight into its fields. There are no setters, so values come from
 * deserialization, and toString prints all three.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class EmailDiscussionData extends GenericJsonEntity {

    @JsonProperty("receivedate")
    private String receiveDate;

    @JsonProperty("uid")
    private String uid;

    @JsonProperty("folder")
    private String folder;


    public String getReceiveDate() {
        return receiveDate;
    }


    public String getUid() {
        return uid;
    }

    public String getFolder() {
        return folder;
    }

    @Override
    public String toString() {
        return "EmailDiscussion{" +
                "receiveDate='" + receiveDate + '\'' +
                ", uid='" + uid + '\'' +
                ", folder='" + folder + '\'' +
                '}';
    }
}
