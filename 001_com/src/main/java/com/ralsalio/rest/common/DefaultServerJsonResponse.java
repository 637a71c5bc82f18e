package com.ralsalio.rest.common;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Envelope shared by every server reply: ERRORCODE (0 means success) and ERROR (a human text).
 * Subclasses read errorCode and error directly.
 */
public class DefaultServerJsonResponse extends GenericJsonEntity {

    @JsonProperty("ERRORCODE")
    protected int errorCode;

    @JsonProperty("ERROR")
    protected String error;

    public DefaultServerJsonResponse() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Any non-zero error code counts as an error, so a freshly built response is a success.
     */
    public boolean hasError() {
        return errorCode != 0;
    }

    @Override
    public String toString() {
        return "DefaultServerJsonResponse{" +
                "errorCode=" + errorCode +
                ", error='" + error + '\'' +
                '}';
    }
}
