package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to sendMail / dropSendMail: the envelope plus THREADID, the conversation the sent email
 * belongs to.
 */
public class SendMailResponse extends DefaultServerJsonResponse {
    @JsonProperty("THREADID")
    private String threadId;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    @Override
    public String toString() {
        return "SendMailResponse{" +
                "threadId='" + threadId + '\'' +
                ", " + super.toString() +
                '}';
    }
}
