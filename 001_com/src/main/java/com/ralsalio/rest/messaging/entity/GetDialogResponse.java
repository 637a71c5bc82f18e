/*
 * Holds one dialog message that Jackson maps from upper-case JSON keys, on top of whatever
 * GenericJsonEntity adds. Most fields come straight from the server payload. chatId has no key
 * annotation, so it is not bound to any of those upper-case names and is normally set through
 * setChatId. The integer flags readState and isCcc are exposed as booleans by isRead and isCcc,
 * and both treat only the value 1 as true.
 */
package com.ralsalio.rest.messaging.entity;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetDialogResponse extends GenericJsonEntity {
    @JsonProperty("CONTENT")
    private String content;

    @JsonProperty("READ_STATE")
    private int readState;

    @JsonProperty("ISCCC")
    private int isCcc;

    /**
     * The server's ID key lands in senderId. The message's own identifier comes from MESSAGEUID
     * instead.
     */
    @JsonProperty("ID")
    private String senderId;

    @JsonProperty("MESSAGEUID")
    private String messageId;

    @JsonProperty("RANK")
    private long rank;

    @JsonProperty("PUSHDATE")
    private String pushDate;

    @JsonProperty("PUSHDATEFORMATED")
    private String pushDateFormated;

    @JsonProperty("MEDIA_URL")
    private String mediaUrl;

    @JsonProperty("PROFILE_PSEUDO")
    private String profilePseudo;

    @JsonProperty("PROFILE_PICTURE")
    private String profilePicture;

    private String chatId;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public int getReadState() {
        return this.readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getIsCcc() {
        return isCcc;
    }

    public void setIsCcc(int isCcc) {
        this.isCcc = isCcc;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public String getPushDateFormated() {
        return pushDateFormated;
    }

    public void setPushDateFormated(String pushDateFormated) {
        this.pushDateFormated = pushDateFormated;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getProfilePseudo() {
        return profilePseudo;
    }

    public void setProfilePseudo(String profilePseudo) {
        this.profilePseudo = profilePseudo;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        // Prints content under the label lastMessage and isCcc as isCccFlag. It leaves out
        // senderId, messageId and chatId, so two messages can print identically.
        return "GetDialogResponse{" +
                "lastMessage='" + content + '\'' +
                ", readState=" + readState +
                ", isCccFlag=" + isCcc +
                ", rank=" + rank +
                ", pushDate='" + pushDate + '\'' +
                ", pushDateFormated='" + pushDateFormated + '\'' +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", profilePseudo='" + profilePseudo + '\'' +
                ", profilePicture='" + profilePicture + '\'' +
                '}';
    }

    /**
     * Only exactly 1 gives true. For example, ISCCC of 0 or 2 both return false.
     */
    public boolean isCcc() {
        return getIsCcc() == 1;
    }

    /**
     * Same rule as isCcc: a READ_STATE of 1 means read, and any other number, including a missing
     * key that leaves 0, means unread.
     */
    public boolean isRead() {
        return getReadState() == 1;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String value) {
        this.chatId = value;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }
}
