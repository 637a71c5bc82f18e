/*
 * Volley error that carries a server error text and a numeric code, either read from a
 * DefaultServerJsonResponse or given directly.
 */
package com.ralsalio.rest;

import com.android.volley.error.VolleyError;
import com.ralsalio.rest.common.DefaultServerJsonResponse;

public class CccRestException extends VolleyError {
    private final String error;
    private final int errorCode;

    /**
     * The message goes to VolleyError, and the response supplies only the error text and code.
     */
    public CccRestException(String exceptionMessage, DefaultServerJsonResponse defaultServerJsonResponse) {
        super(exceptionMessage);
        this.error = defaultServerJsonResponse.getError();
        this.errorCode = defaultServerJsonResponse.getErrorCode();
    }

    /**
     * Unlike the first constructor, this one passes no message to VolleyError.
     */
    public CccRestException(DefaultServerJsonResponse defaultServerJsonResponse) {

        this.error = defaultServerJsonResponse.getError();
        this.errorCode = defaultServerJsonResponse.getErrorCode();
    }

    public CccRestException(int errorCode, String error) {
        this.errorCode = errorCode;
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Shows only the error text and code, not the exception message.
     */
    @Override
    public String toString() {
        return "CccRestException{" +
                "error='" + error + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
