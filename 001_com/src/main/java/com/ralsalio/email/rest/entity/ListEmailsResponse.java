/*
 * Holds a list-emails JSON response: a RESULT string, a status string, the number under
 * STATUSCODE, and the DATA array deserialized as EmailData items. Jackson uses the no-argument
 * constructor and setters. The second constructor lets code build a response around an existing
 * list. toString adds the inherited errorCode and error fields to its own.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Representation of list emails response. | Json Api.
 */
public class ListEmailsResponse extends DefaultServerJsonResponse {
    @JsonProperty("RESULT")
    private String result;
    @JsonProperty("status")
    private String status;
    /**
     * Bound to the STATUSCODE key, but exposed as the emails-waiting count.
     */
    @JsonProperty("STATUSCODE")
    private long emailsWaitingCount;
    @JsonProperty("DATA")
    @Nonnull
    private List<EmailData> emails = new ArrayList<>();

    public ListEmailsResponse() {
    }

    /**
     * Keeps the passed list reference as the DATA list, so later changes to that list show through
     * getEmails.
     */
    public ListEmailsResponse(@Nonnull List<EmailData> emails) {
        this.emails = emails;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getEmailsWaitingCount() {
        return emailsWaitingCount;
    }

    public void setEmailsWaitingCount(long emailsWaitingCount) {
        this.emailsWaitingCount = emailsWaitingCount;
    }

    @Nonnull
    public List<EmailData> getEmails() {
        return emails;
    }

    public void setEmails(List<EmailData> emails) {
        this.emails = emails;
    }

    @Override public String toString() {
        return "ListEmailsResponse{"
                + "errorCode=" + errorCode
                + ", result='" + result + '\''
                + ", error='" + error + '\''
                + ", status='" + status + '\''
                + ", emailsWaitingCount=" + emailsWaitingCount
                + ", emails=" + emails
                + '}';
    }
}
