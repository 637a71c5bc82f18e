package com.ralsalio.rest.user.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One ranked email address of a mailbox: EMAIL and its RANK (higher means more used). Like its
 * parent RanksResponse it does not extend GenericJsonEntity, so unknown keys are rejected.
 */
public class RankEmailResponse {

    @JsonProperty("EMAIL")
    private String email;

    @JsonProperty("RANK")
    private int rank;

    public String getEmail() {
        return email;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public String toString() {
        return "RankEmailResponse{" +
                "email='" + email + '\'' +
                ", rank=" + rank +
                '}';
    }
}
