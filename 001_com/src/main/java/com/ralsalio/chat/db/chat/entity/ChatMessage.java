/*
 * Persisted chat message, created either from local values or from a GetDialogResponse and read
 * through getters and setters. ChatMessageDao filters on its column-name constants: chat_id to
 * page through a chat's messages, message_id to identify a stored message, and is_read to count
 * unread ones. The REST constructor copies most response fields and turns the push date into a
 * Date, keeping the server's preformatted text beside it.
 */
package com.ralsalio.chat.db.chat.entity;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.rest.messaging.entity.GetDialogResponse;
import com.ralsalio.util.DateTimeUtils;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class ChatMessage extends UserDbEntity {

    /**
     * These names appear both in the field annotations and in ChatMessageDao queries, so changing
     * one changes the schema column and the queries together.
     */
    public static final String COLUMN_SENDER_ID = "sender_id";
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_MESSAGE_ID = "message_id";
    public static final String COLUMN_IS_READ = "is_read";
    @DatabaseField(canBeNull = false, columnName = COLUMN_SENDER_ID)
    private String senderId;
    /**
     * Holds the uuid of the Chat this message belongs to.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_CHAT_ID)
    private String chatId;
    /**
     * Unique when present; the column may be null, and the DAO identifies stored messages by this
     * value.
     */
    @DatabaseField(columnName = COLUMN_MESSAGE_ID, unique = true)
    private String messageId;
    @DatabaseField
    private String avatarUrl;
    @DatabaseField
    private boolean isOneToOneChat;
    @DatabaseField
    private String profilePseudo;
    @DatabaseField
    private String content;
    @DatabaseField
    private String profilePicture;
    @DatabaseField
    private boolean isCcc;
    @DatabaseField(columnName = COLUMN_IS_READ)
    private boolean isRead;

    @DatabaseField
    private String mediaUrl;
    @DatabaseField
    private Date pushDate;
    /**
     * Server-supplied display text, kept alongside the parsed pushDate rather than computed from
     * it.
     */
    @DatabaseField
    private String pushDateFormated;
    /**
     * Boxed so that a missing rank stays null instead of becoming 0.
     */
    @DatabaseField
    private Long rank;

    public ChatMessage() {
    }

    /**
     * Local constructor: the message always starts unread, and media, profile, avatar, rank and
     * formatted date are left null.
     */
    public ChatMessage(String chatId,
                       String messageId,
                       String content,
                       Date pushDate,
                       boolean isCcc,
                       String senderId) {
        this.chatId = chatId;
        this.content = content;
        this.isCcc = isCcc;
        this.messageId = messageId;
        this.pushDate = pushDate;
        this.isRead = false;
        this.senderId = senderId;
    }

    /**
     * avatarUrl and isOneToOneChat are not filled from the response and keep their default values.
     */
    public ChatMessage(GetDialogResponse data) {
        chatId = data.getChatId();
        messageId = data.getMessageId();
        isCcc = data.isCcc();
        content = data.getContent();
        mediaUrl = data.getMediaUrl();
        profilePicture = data.getProfilePicture();
        profilePseudo = data.getProfilePseudo();
        // DateTimeUtils converts the REST value into a Date for the date column.
        pushDate = DateTimeUtils.formatDateFromRest(data.getPushDate());
        pushDateFormated = data.getPushDateFormated();
        rank = data.getRank();
        // Read state comes from the server here, whereas the local constructor always sets it to
        // false.
        isRead = data.isRead();
        senderId = data.getSenderId();
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Date getPushDate() {
        return pushDate;
    }

    public void setPushDate(Date pushDate) {
        this.pushDate = pushDate;
    }

    public String getPushDateFormated() {
        return pushDateFormated;
    }

    public void setPushDateFormated(String pushDateFormated) {
        this.pushDateFormated = pushDateFormated;
    }

    public Long getRank() {
        return rank;
    }

    public void setRank(Long rank) {
        this.rank = rank;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isOneToOneChat() {
        return isOneToOneChat;
    }

    public void setOneToOneChat(boolean oneToOneChat) {
        isOneToOneChat = oneToOneChat;
    }

    public String getProfilePseudo() {
        return profilePseudo;
    }

    public void setProfilePseudo(String profilePseudo) {
        this.profilePseudo = profilePseudo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public boolean isCcc() {
        return isCcc;
    }

    public void setCcc(boolean ccc) {
        isCcc = ccc;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "senderId='" + senderId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", isOneToOneChat=" + isOneToOneChat +
                ", profilePseudo='" + profilePseudo + '\'' +
                ", content='" + content + '\'' +
                ", profilePicture='" + profilePicture + '\'' +
                ", isCccFlag=" + isCcc +
                ", isRead=" + isRead +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", pushDate=" + pushDate +
                ", pushDateFormated='" + pushDateFormated + '\'' +
                ", rank=" + rank +
                '}';
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String uuid) {
        this.senderId = uuid;
    }
}
