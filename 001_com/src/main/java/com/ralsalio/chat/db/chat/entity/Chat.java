/*
 * Persisted chat channel, built either from a channel-list response or from a channel-creation
 * response and then read through getters. The list constructor derives the one-to-one flag, avatar
 * and display name from the recipients. The creation constructor sets only uuid, date and the
 * one-to-one flag. Equality and hashing use uuid alone, matching the unique uuid column that the
 * DAO looks chats up by.
 */
package com.ralsalio.chat.db.chat.entity;

import android.content.Context;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.messaging.entity.CreateChannelResponse;
import com.ralsalio.rest.messaging.entity.ListChannelsResponse;
import com.ralsalio.rest.messaging.entity.RecipientData;
import com.tordetra.cc.R;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

@DatabaseTable
public class Chat extends UserDbEntity {
    /**
     * Name of the unique uuid column; ChatDao's lookup uses the same literal name.
     */
    public static final String COLUMN_UUID = "uuid";
    private static final String TAG = Chat.class.getName();
    @DatabaseField
    private String avatarUrl;
    @DatabaseField
    private boolean isOneToOneChat;
    @DatabaseField(canBeNull = false)
    private String chatDate;
    @DatabaseField
    private String lastMessage;
    @DatabaseField(canBeNull = false, columnName = COLUMN_UUID, unique = true)
    private String uuid;
    @DatabaseField(canBeNull = false)
    private String chatNameString;

    @DatabaseField
    private boolean isCcc;

    /**
     * No-argument constructor that ORMLite uses when it creates objects from rows.
     */
    public Chat() {

    }

    public Chat(Context context, ListChannelsResponse listChannelsResponse) {
        // Exactly one recipient counts as one-to-one; two or more recipients, or none, do not.
        isOneToOneChat = listChannelsResponse.getRecipients().size() == 1;
        avatarUrl = getAvatarUrlFromResponse(listChannelsResponse);
        chatNameString = getChatNameStringFromResponse(context, listChannelsResponse);
        chatDate = listChannelsResponse.getLastDate();
        Logger.e(TAG, "<init> listChannelsResponse.getUuid() = " + listChannelsResponse.getUuid());
        uuid = listChannelsResponse.getUuid();

        // The response carries this flag as a number, and only the value 1 becomes true.
        isCcc = listChannelsResponse.getIsCcc() == 1;
        lastMessage = listChannelsResponse.getLastMessage();
    }

    public Chat(CreateChannelResponse createChannelResponse,
                boolean isOneToOneChat) {
        uuid = createChannelResponse.getChannelId();
        // Uses the current time, stored as the text that Date.toString() produces.
        chatDate = new Date().toString();
        this.isOneToOneChat = isOneToOneChat;
    }

    /**
     * Takes the first picture of the first recipient, and returns null when there are no
     * recipients or that recipient has no pictures.
     */
    private String getAvatarUrlFromResponse(ListChannelsResponse listChannelsResponse) {
        if (listChannelsResponse.getRecipients().size() > 0) {
            List<String> pictureUrls = listChannelsResponse.getRecipients().get(0).getPictures();
            if ((pictureUrls) != null && pictureUrls.size() > 0) {
                return pictureUrls.get(0);
            }
        }
        return null;
    }

    /**
     * Builds the label from the first recipient's first and last name; with 3 recipients, for
     * example, it appends the and_others resource formatted with 3. With no recipients it returns
     * an empty string, which still meets the non-null column rule.
     */
    private String getChatNameStringFromResponse(Context context, ListChannelsResponse listChannelsResponse) {
        String chatNameString = "";
        if (listChannelsResponse.getRecipients().size() > 0) {
            RecipientData recipientData = listChannelsResponse.getRecipients().get(0);
            String contactName = String.format("%s %s", recipientData.getFirstName(), recipientData.getLastName());
            String andManyOthers =
                    String.format(context.getString(R.string.and_others), listChannelsResponse.getRecipients().size());
            // A single recipient is shown by name only; group chats add the "and others" suffix
            if (listChannelsResponse.getRecipients().size() == 1) {
                chatNameString = contactName;
            } else {
                chatNameString = String.format("%s %s", contactName, andManyOthers);
            }

        }
        return chatNameString;
    }


    public String getChatNameString() {
        return chatNameString;
    }

    public String getLastMessage() {
        return lastMessage;
    }


    public String getChatDate() {
        return chatDate;
    }


    public String getUuid() {
        return uuid;
    }

    public boolean isCcc() {
        return isCcc;
    }

    public boolean isOneToOneChat() {
        return isOneToOneChat;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setOneToOneChat(boolean oneToOneChat) {
        isOneToOneChat = oneToOneChat;
    }

    public void setChatDate(String chatDate) {
        this.chatDate = chatDate;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCcc(boolean ccc) {
        isCcc = ccc;
    }

    public void setChatNameString(String chatNameString) {
        this.chatNameString = chatNameString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Chat chat = (Chat) o;

        // Compares uuid only, so two Chat objects for the same channel are equal even if their
        // other fields differ; uuid must be set before this or hashCode is called.
        return uuid.equals(chat.uuid);

    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
