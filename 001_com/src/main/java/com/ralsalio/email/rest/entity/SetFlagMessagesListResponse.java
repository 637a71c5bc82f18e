/*
 * Adds a RESULT string and a RESULTARRAY list of strings to the fields inherited from
 * DefaultServerJsonResponseWithStatus.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponseWithStatus;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * // SUPRESS CHECKSTYLE Javadoc
 */
public class SetFlagMessagesListResponse extends DefaultServerJsonResponseWithStatus {
    @JsonProperty("RESULT")
    private String result;
    @JsonProperty("RESULTARRAY")
    private List<String> resultArray;

    /**
     * Appends the superclass text after its own fields.
     */
    @Override public String toString() {
        return "SetFlagMessagesListResponse{"
                + "result='" + result + '\''
                + ", resultArray=" + resultArray
                + super.toString()
                + "}";
    }
}
