/*
 * Response wrapper whose RANKS array Jackson maps to RanksResponse objects, each an IDCCAA with
 * its EMAILS list; status fields come from DefaultServerJsonResponseWithStatus.
 */
package com.ralsalio.rest.user.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponseWithStatus;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetContactsRanksResponse extends DefaultServerJsonResponseWithStatus {

    @JsonProperty("RANKS")
    private List<RanksResponse> ranksResponseList;

    /**
     * Leaves the list null when RANKS is absent, so callers must check it before iterating.
     */
    public GetContactsRanksResponse() {

    }

    public GetContactsRanksResponse( List<RanksResponse> ranksResponseList ) {
        this.ranksResponseList = ranksResponseList;
    }

    public List<RanksResponse> getRanksResponseList() {
        return ranksResponseList;
    }

    public void setRanksResponseList(List<RanksResponse> ranksResponseList) {
        this.ranksResponseList = ranksResponseList;
    }
}
