/*
 * Defines the reply type for calls that return a STATUS text next to ERRORCODE and ERROR; hasError
 * still looks only at errorCode.
 */
package com.ralsalio.rest.common;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Adds the STATUS text to the envelope.
 */
public class DefaultServerJsonResponseWithStatus extends DefaultServerJsonResponse {

    @JsonProperty("STATUS")
    protected String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints the status first, then the envelope fields from super.toString().
        return "DefaultServerJsonResponseWithStatus{" +
                "status='" + status + '\'' +
                ", " + super.toString() +
                '}';
    }
}
