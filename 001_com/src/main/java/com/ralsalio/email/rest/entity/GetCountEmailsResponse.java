package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to getCountEmails: the envelope plus COUNT, the number of emails matching the filter.
 */
public class GetCountEmailsResponse extends DefaultServerJsonResponse {
    @JsonProperty("COUNT")
    private int count;

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "GetCountEmailsResponse{" +
                "count=" + count +
                ", " + super.toString() +
                '}';
    }
}
