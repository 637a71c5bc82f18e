/*
 * Holds a status listing response: a RESULT string, a status string, a count read from the
 * STATUSCODE key, and a DATA array of per-message status entries. The entries are deserialized
 * into ListEmailsStatusResponse objects. Beyond storing these fields, the class only formats them
 * in toString, which also prints errorCode and error inherited from DefaultServerJsonResponse.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * // SUPRESS CHECKSTYLE Javadoc
 */
public class ListEmailsListEmailStatusResponse extends DefaultServerJsonResponse {
    @JsonProperty("RESULT")
    private String result;
    @JsonProperty("status")
    private String status;
    /**
     * The JSON key STATUSCODE fills a field named emailsWaitingCount, so the value reaches callers
     * through getEmailsWaitingCount.
     */
    @JsonProperty("STATUSCODE")
    private long emailsWaitingCount;
    @JsonProperty("DATA")
    @Nonnull
    private List<ListEmailsStatusResponse> emailsStatus = new ArrayList<>();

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
    public List<ListEmailsStatusResponse> getListEmailsStatusResponse() {
        return emailsStatus;
    }

    public void setListEmailsStatusResponse(List<ListEmailsStatusResponse> listEmailsStatusResponse) {
        this.emailsStatus = listEmailsStatusResponse;
    }

    @Override public String toString() {
        return "ListEmailsListEmailStatusResponse{"
                + "errorCode=" + errorCode
                + ", result='" + result + '\''
                + ", error='" + error + '\''
                + ", status='" + status + '\''
                + ", emailsWaitingCount=" + emailsWaitingCount
                + ", emailsStatus=" + emailsStatus
                + '}';
    }
}
