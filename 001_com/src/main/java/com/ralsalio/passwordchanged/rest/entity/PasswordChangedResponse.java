/*
 * Extends the server's default JSON response with a nested mailbox object under MAILBOX_INFO and
 * an ERRORRESULT string. Callers ask whether the server reported a changed mailbox password by
 * comparing an error code with 1001. They can do this statically on a raw code, or on a parsed
 * response through the errorCode it inherits.
 */
package com.ralsalio.passwordchanged.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class PasswordChangedResponse extends DefaultServerJsonResponse {

    /**
     * May be null when the server omits MAILBOX_INFO; toString then prints null.
     */
    @JsonProperty("MAILBOX_INFO")
    private PasswordChangedMailboxInfo passwordChangedMailboxInfo;

    @JsonProperty("ERRORRESULT")
    private String errorResult;


    public PasswordChangedMailboxInfo getPasswordChangedMailboxInfo() {
        return passwordChangedMailboxInfo;
    }

    public void setPasswordChangedMailboxInfo(PasswordChangedMailboxInfo passwordChangedMailboxInfo) {
        this.passwordChangedMailboxInfo = passwordChangedMailboxInfo;
    }

    public String getErrorResult() {
        return errorResult;
    }

    public void setErrorResult(String errorResult) {
        this.errorResult = errorResult;
    }


    /**
     * 1001 is the only code that counts as a changed password; any other code, including zero,
     * gives false.
     */
    public static boolean isPasswordChangedForMailbox(int responseCode) {
        return responseCode == 1001;
    }

    public boolean hasPasswordChangedForMailbox () {
         // errorCode is inherited from DefaultServerJsonResponse, so a parsed response with
         // errorCode 1001 returns true.
         return isPasswordChangedForMailbox(errorCode);
    }

    @Override
    public String toString() {
        return "PasswordChangedResponse{" +
                " super = " + super.toString() +
                ", passwordChangedMailboxInfo=" + passwordChangedMailboxInfo +
                ", errorResult='" + errorResult + '\'' +
                '}';
    }
}
