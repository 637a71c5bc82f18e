package com.ralsalio.rest.messaging.entity;

import com.ralsalio.rest.GenericJsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One chat channel of the listChannels array. RECIPIENTS are the other members, so a single
 * recipient means a one-to-one chat. ISCCC is 1 for a confidential chat.
 */
public class ListChannelsResponse extends GenericJsonEntity {
    @JsonProperty("UUID")
    private String uuid;

    @JsonProperty("LASTDATE")
    private String lastDate;

    @JsonProperty("LASTMESSAGE")
    private String lastMessage;

    @JsonProperty("ISCCC")
    private int isCcc;

    /**
     * Starts empty so getRecipients has a list when RECIPIENTS is absent.
     */
    @JsonProperty("RECIPIENTS")
    private List<RecipientData> recipients = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getIsCcc() {
        return isCcc;
    }

    public void setIsCcc(int isCcc) {
        this.isCcc = isCcc;
    }

    public List<RecipientData> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<RecipientData> recipients) {
        this.recipients = recipients;
    }

    @Override
    public String toString() {
        return "ListChannelsResponse{" +
                "uuid='" + uuid + '\'' +
                ", lastDate='" + lastDate + '\'' +
                ", lastMessage='" + lastMessage + '\'' +
                ", isCcc=" + isCcc +
                ", recipients=" + recipients +
                '}';
    }
}
