/*
 * Bridges the chat features to the messaging web services and the local chat database. Remote
 * calls are asynchronous: their results come back through Volley listeners and are either wrapped
 * in Chat or ChatMessage objects or written through the database helper's DAOs before reaching the
 * caller's listener. Local reads call those DAOs directly and turn a database failure into a
 * logged default value (null, false or zero) instead of throwing.
 */
package com.ralsalio.chat;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.db.chat.entity.ChatMessage;
import com.ralsalio.data.OnDataListRetrievedListener;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.messaging.AddDialogWebService;
import com.ralsalio.rest.messaging.CreateChannelWebService;
import com.ralsalio.rest.messaging.GetDialogWebService;
import com.ralsalio.rest.messaging.ListChannelsWebService;
import com.ralsalio.rest.messaging.entity.AddDialogResponse;
import com.ralsalio.rest.messaging.entity.ChatRecipient;
import com.ralsalio.rest.messaging.entity.CreateChannelResponse;
import com.ralsalio.rest.messaging.entity.GetDialogResponse;
import com.ralsalio.rest.messaging.entity.ListChannelsResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

@Singleton
public class ChatService {

    private static final String TAG = ChatService.class.getName();

    @Inject private AddDialogWebService addDialogWebService;
    @Inject private CreateChannelWebService createChannelWebService;
    @Inject private GetDialogWebService getDialogWebService;
    @Inject private ListChannelsWebService listChannelsWebService;
    @Inject private Context context;
    @Inject private CccDbHelper cccDbHelper;
    @Inject private UserService userService;

    /**
     * Creates a one-to-one chat. The response becomes a Chat whose second constructor argument is
     * true, and nothing is written to the database here.
     */
    public void createChat(final String recipientAccountId, final OnDataRetrievedListener<Chat> onDataRetrievedListener) {
        try {
            createChannelWebService.createChannel(
                    new ChatRecipient(recipientAccountId),
                    new Response.Listener<CreateChannelResponse>() {
                        @Override
                        public void onResponse(CreateChannelResponse response) {
                            onDataRetrievedListener.onDataRetrieved(new Chat(response, true));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onDataRetrievedListener.onError(error);
                        }
                    }

            );
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request reach the same listener, so
            // callers handle both failure paths in onError.
            Logger.e(TAG, "createChat", e);
            onDataRetrievedListener.onError(e);
        }
    }

    /**
     * Group variant: idList, name and imageId go to the web service unchanged, and the resulting
     * Chat gets false as its second argument.
     */
    public void createGroupChat(
            final List<ChatRecipient> idList,
            final String name,
            final String imageId,
            final OnDataRetrievedListener<Chat> onDataRetrievedListener
    ) {
        try {
            createChannelWebService.createChannel(
                    idList,
                    name,
                    imageId,
                    new Response.Listener<CreateChannelResponse>() {
                        @Override
                        public void onResponse(CreateChannelResponse response) {
                            onDataRetrievedListener.onDataRetrieved(new Chat(response, false));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onDataRetrievedListener.onError(error);
                        }
                    }

            );
        } catch (Exception e) {
            Logger.e(TAG, "createChat", e);
            onDataRetrievedListener.onError(e);
        }
    }

    /**
     * Fetches the channel list, persists it through saveFromRemote and hands the caller the Chats
     * that call returns. The listener may be null, in which case the refresh only updates the
     * database.
     */
    public void refreshChats(
            final long page,
            final long pageSize,
            final OnDataListRetrievedListener<Chat> onDataListRetrievedListener
    ) {
        listChannelsWebService.listChannels(
                new Response.Listener<ListChannelsResponse[]>() {
                    @Override
                    public void onResponse(ListChannelsResponse[] listChannelsResponses) {
                        // A null or empty array skips both the database write and the listener
                        // callback.
                        if (listChannelsResponses != null && listChannelsResponses.length > 0) {
                            try {
                                final List<Chat> chats = cccDbHelper.getChatDao().saveFromRemote(java.util.Arrays.asList(listChannelsResponses));
                                if (onDataListRetrievedListener != null) {
                                    onDataListRetrievedListener.onDataRetrieved(chats);
                                }
                            } catch (SQLException e) {
                                if (onDataListRetrievedListener != null) {
                                    onDataListRetrievedListener.onError(e);
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (onDataListRetrievedListener != null) {
                            onDataListRetrievedListener.onError(error);
                        }
                    }
                }
        );
    }

    /**
     * Reads one page from the local database. It returns null rather than an empty list when the
     * query throws, so callers must check for null.
     */
    public List<Chat> getChats(final long page, final long pageSize) {
        List<Chat> chats = null;
        try {
            chats = cccDbHelper.getChatDao().getChats(page, pageSize);
        } catch (SQLException e) {
            Logger.e(TAG, "getChats", e);
        }
        return chats;
    }

    /**
     * Same contract as getChats: one page of the given chat's stored messages, or null after a
     * database error.
     */
    public List<ChatMessage> getMessages(final Chat chat, final long page, final long pageSize) {
        List<ChatMessage> messages = null;
        try {
            messages = cccDbHelper.getChatMessageDao().getMessages(chat, page, pageSize);
        } catch (SQLException e) {
            Logger.e(TAG, "getMessages", e);
        }
        return messages;
    }

    /**
     * Downloads a chat's messages by its uuid, saves them through the message DAO and passes the
     * saved list to the optional listener.
     */
    public void refreshMessages(
            final Chat chat,
            final OnDataListRetrievedListener<ChatMessage> onDataListRetrievedListener
    ) {
        getDialogWebService.getMessages(
                chat.getUuid(),
                new Response.Listener<GetDialogResponse[]>() {
                    @Override
                    public void onResponse(GetDialogResponse[] response) {
                        final List<ChatMessage> chatMessages = cccDbHelper.getChatMessageDao().saveFromRemote(response);
                        if (onDataListRetrievedListener != null) {
                            onDataListRetrievedListener.onDataRetrieved(chatMessages);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "onErrorResponse", error);
                    }
                }
        );
    }

    /**
     * On success, builds the message locally from the sent text, the server-assigned message id,
     * the device's current time, the isCcc flag and the logged-in account id. This method does not
     * save that message to the database.
     */
    public void sendMessage(
            final String message,
            final Chat chat,
            final boolean isCcc,
            final OnDataRetrievedListener<ChatMessage> chatMessageOnDataRetrievedListener
    ) {
        addDialogWebService.sendMessage(
                message,
                chat.getUuid(),
                isCcc,
                new Response.Listener<AddDialogResponse>() {
                    @Override
                    public void onResponse(AddDialogResponse response) {
                        Logger.e(TAG, "sendMessage response " + response);
                        chatMessageOnDataRetrievedListener.onDataRetrieved(
                                new ChatMessage(
                                        chat.getUuid(),
                                        response.getMessageId(),
                                        message,
                                        new Date(),
                                        isCcc,
                                        userService.getLoggedInAccountId()
                                )
                        );
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        chatMessageOnDataRetrievedListener.onError(error);
                    }
                }
        );
    }

    /**
     * Returns false on a database error, which the caller cannot tell apart from having no chats.
     */
    public boolean hasChats() {
        try {
            return cccDbHelper.getChatDao().hasChats();
        } catch (SQLException e) {
            Logger.e(TAG, "hasChats", e);
            return false;
        }
    }

    /**
     * Returns 0 on a database error, so a failed query looks the same as having no unread
     * messages.
     */
    public long getUnreadChatMessageCount() {
        long count = 0;
        try {
            count = cccDbHelper.getChatMessageDao().getUnreadChatMessageCount();
        } catch (SQLException e) {
            Logger.e(TAG, "getUnreadChatMessageCount", e);
        }
        return count;
    }
}
