package com.ralsalio.rest.messaging.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to createChannel: the envelope plus CHANNELID, the uuid of the new (or reused) channel.
 */
public class CreateChannelResponse extends DefaultServerJsonResponse {
    @JsonProperty("CHANNELID")
    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "CreateChannelResponse{" +
                "channelId='" + channelId + '\'' +
                ", " + super.toString() +
                '}';
    }
}
