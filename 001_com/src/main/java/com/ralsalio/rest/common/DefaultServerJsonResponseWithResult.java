package com.ralsalio.rest.common;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Adds the RESULT text ("OK" on success) to the envelope.
 */
public class DefaultServerJsonResponseWithResult extends DefaultServerJsonResponse {

    @JsonProperty("RESULT")
    protected String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Success is decided by the error code alone, so that an empty response counts as ok.
     */
    @JsonIgnore
    public boolean isOk() {
        return !hasError();
    }

    @Override
    public String toString() {
        return "DefaultServerJsonResponseWithResult{" +
                "result='" + result + '\'' +
                ", " + super.toString() +
                '}';
    }
}
