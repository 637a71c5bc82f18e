/*
 * Wraps a profile reply that pairs the resume summary with customer information under the
 * RESUMEPROFILE and CUSTOMERINFORMATIONS keys. It also classifies the inherited error code into
 * two known failures: IMAP connection and bad credentials.
 */
package com.ralsalio.rest.user.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserProfileResponse  extends DefaultServerJsonResponse {
    /**
     * Both codes are compared against the error code read from the parent response, and any other
     * value makes both checks false.
     */
    private static final int ERROR_CODE_USERNAME_PASSWORD_INCORRECT = 63;
    private int ERROR_CODE_UNABLE_TO_CONNECT_TO_IMAP = 61;
    @JsonProperty("RESUMEPROFILE")
    private ResumeProfileData resumeProfile;
    @JsonProperty("CUSTOMERINFORMATIONS")
    private CustomerInformationData customerInformation;

    public UserProfileResponse() {
    }

    public UserProfileResponse(ResumeProfileData resumeProfile, CustomerInformationData customerInformation) {
        this.resumeProfile = resumeProfile;
        this.customerInformation = customerInformation;
    }

    public ResumeProfileData getResumeProfile() {
        return resumeProfile;
    }

    public void setResumeProfile(ResumeProfileData resumeProfile) {
        this.resumeProfile = resumeProfile;
    }

    public CustomerInformationData getCustomerInformation() {
        return customerInformation;
    }

    public void setCustomerInformation(CustomerInformationData customerInformation) {
        this.customerInformation = customerInformation;
    }

    @Override
    public String toString() {
        // Prefixes the parent's description so the shared response fields appear alongside the two
        // payload blocks.
        return "UserProfileResponse{" +
                super.toString() +
                ", resumeProfile=" + resumeProfile +
                ", customerInformation=" + customerInformation +
                '}';
    }

    /**
     * True only when the inherited error code equals 61.
     */
    public boolean hasImapError() {
        return getErrorCode() == ERROR_CODE_UNABLE_TO_CONNECT_TO_IMAP;
    }

    public boolean hasUsernamePasswordError() {
        return getErrorCode() == ERROR_CODE_USERNAME_PASSWORD_INCORRECT;
    }
}
