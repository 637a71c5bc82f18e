/*
 * Holds the summary block of a user profile reply: four counters and three lists of recent calls,
 * chats and emails, each bound to an uppercase JSON key through Jackson annotations. Jackson
 * creates an instance through the no-argument constructor and fills the annotated fields from the
 * reply. Code can also build one directly with the full constructor. The lists are typed as plain
 * objects, so each entry holds whatever generic map, list or scalar Jackson produces for it.
 */
package com.ralsalio.rest.user.entity;

import com.ralsalio.rest.GenericJsonEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class ResumeProfileData extends GenericJsonEntity {
    /**
     * The JSON key names differ from the field names, so renaming a field is safe but changing an
     * annotation value breaks parsing of existing replies.
     */
    @JsonProperty("ACCOUNT_DETCALLSWAITINGCOUNT")
    private long callsWaitingCount;
    @JsonProperty("FRIENDSCLOSETOMECOUNT")
    private long friendsCloseToMeCount;
    @JsonProperty("CHATSWAITINGCOUNT")
    private long chatsWaitingCount;
    @JsonProperty("EMAILSWAITINGCOUNT")
    private long  emailsWaitingCount;
    /**
     * A list stays null when its key is absent from the reply, while a missing counter stays at
     * the primitive default of 0.
     */
    @JsonProperty("LAST_CALLS")
    private List<Object> lastCalls;
    @JsonProperty("LAST_CHATS")
    private List<Object> lastChats;
    @JsonProperty("LAST_EMAILS")
    private List<Object> lastEmails;

    /**
     * Needed by Jackson, which instantiates the class before assigning the annotated fields.
     */
    public ResumeProfileData() {
    }

    /**
     * Stores the three list references as given, so later changes to those lists show through the
     * getters.
     */
    public ResumeProfileData(long callsWaitingCount, long friendsCloseToMeCount, long chatsWaitingCount, long emailsWaitingCount, List<Object> lastCalls, List<Object> lastChats, List<Object> lastEmails) {
        this.callsWaitingCount = callsWaitingCount;
        this.friendsCloseToMeCount = friendsCloseToMeCount;
        this.chatsWaitingCount = chatsWaitingCount;
        this.emailsWaitingCount = emailsWaitingCount;
        this.lastCalls = lastCalls;
        this.lastChats = lastChats;
        this.lastEmails = lastEmails;
    }

    public long getCallsWaitingCount() {
        return callsWaitingCount;
    }

    public void setCallsWaitingCount(long callsWaitingCount) {
        this.callsWaitingCount = callsWaitingCount;
    }

    public long getFriendsCloseToMeCount() {
        return friendsCloseToMeCount;
    }

    public void setFriendsCloseToMeCount(long friendsCloseToMeCount) {
        this.friendsCloseToMeCount = friendsCloseToMeCount;
    }

    public long getChatsWaitingCount() {
        return chatsWaitingCount;
    }

    public void setChatsWaitingCount(long chatsWaitingCount) {
        this.chatsWaitingCount = chatsWaitingCount;
    }

    public long getEmailsWaitingCount() {
        return emailsWaitingCount;
    }

    public void setEmailsWaitingCount(long emailsWaitingCount) {
        this.emailsWaitingCount = emailsWaitingCount;
    }

    public List<Object> getLastCalls() {
        return lastCalls;
    }

    public void setLastCalls(List<Object> lastCalls) {
        this.lastCalls = lastCalls;
    }

    public List<Object> getLastChats() {
        return lastChats;
    }

    public void setLastChats(List<Object> lastChats) {
        this.lastChats = lastChats;
    }

    public List<Object> getLastEmails() {
        return lastEmails;
    }

    public void setLastEmails(List<Object> lastEmails) {
        this.lastEmails = lastEmails;
    }

    @Override
    public String toString() {
        // The lists are printed through their own toString, so large recent-item lists make this
        // string long.
        return "ResumeProfileData{" +
                "callsWaitingCount=" + callsWaitingCount +
                ", friendsCloseToMeCount=" + friendsCloseToMeCount +
                ", chatsWaitingCount=" + chatsWaitingCount +
                ", emailsWaitingCount=" + emailsWaitingCount +
                ", lastCalls=" + lastCalls +
                ", lastChats=" + lastChats +
                ", lastEmails=" + lastEmails +
                '}';
    }
}
