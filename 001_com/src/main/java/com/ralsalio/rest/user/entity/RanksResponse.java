/*
 * Pairs an IDCCAA value, under the same JSON key that AccountDetailsData uses, with a list of
 * RankEmailResponse entries. Unlike its sibling classes, it does not extend GenericJsonEntity.
 */
package com.ralsalio.rest.user.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class RanksResponse {

    @JsonProperty("EMAILS")
    private List<RankEmailResponse> rankEmailResponseList;

    @JsonProperty("IDCCAA")
    private String idccaa;


    @Override
    public String toString() {
        return "RanksResponse{" +
                "rankEmailResponseList=" + rankEmailResponseList +
                ", idccaa='" + idccaa + '\'' +
                '}';
    }

    /**
     * Lets Jackson create the object before filling the annotated fields; both fields stay null
     * when their keys are missing.
     */
    public RanksResponse(){

    }

    /**
     * Stores the list reference as given, without copying.
     */
    public RanksResponse(List<RankEmailResponse> rankEmailResponseList, String idccaa) {
        this.rankEmailResponseList = rankEmailResponseList;
        this.idccaa = idccaa;
    }

    public List<RankEmailResponse> getRankEmailResponseList() {
        return rankEmailResponseList;
    }

    public void setRankEmailResponseList(List<RankEmailResponse> rankEmailResponseList) {
        this.rankEmailResponseList = rankEmailResponseList;
    }

    public String getIdccaa() {
        return idccaa;
    }

    public void setIdccaa(String idccaa) {
        this.idccaa = idccaa;
    }
}
