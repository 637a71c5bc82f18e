/*
 * Stores and reads ChatMessage rows, building each one from a GetDialogResponse through the
 * converter given to the superclass. Messages are identified by their message_id column, fetched
 * per chat in pages, and counted when unread. The column names come from the constants on
 * ChatMessage, so the queries and the field mapping use the same names.
 */
package com.ralsalio.chat.db.chat;

import android.content.Context;

import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.chat.db.chat.entity.ChatMessage;
import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.rest.messaging.entity.GetDialogResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;

public class ChatMessageDao extends CccMappedEntityDaoImpl<ChatMessage, GetDialogResponse, String> {
    private static final String TAG = ChatMessageDao.class.getCanonicalName();

    public ChatMessageDao(Context context, ConnectionSource connectionSource, UserService userService, Injector injector)
            throws SQLException {

        super(connectionSource, ChatMessage.class, userService, data -> Observable.just(new ChatMessage(data)), injector);
    }

    @Override
    protected Where<ChatMessage, String> getUniqueRecordIdentificationWhere(ChatMessage mappedEntity) throws SQLException {
        // message_id is declared unique on ChatMessage, so this picks out at most one stored
        // message.
        return queryBuilder().where().eq(ChatMessage.COLUMN_MESSAGE_ID, mappedEntity.getMessageId());
    }

    public List<ChatMessage> getMessages(Chat chat, long pageNumber, long pageSize) throws SQLException {
        QueryBuilder<ChatMessage, String> messages = queryBuilder();
        // Zero-based paging: pageNumber 3 with pageSize 10 skips 30 rows.
        messages.offset(pageNumber * pageSize);
        messages.limit(pageSize);
        // Links messages to their chat by comparing chat_id with the chat's uuid.
        messages.where().eq(ChatMessage.COLUMN_CHAT_ID, chat.getUuid());
        PreparedQuery<ChatMessage> preparedQuery = messages.prepare();
        return query(preparedQuery);
    }

    public long getUnreadChatMessageCount() throws SQLException {
        QueryBuilder<ChatMessage, String> unreadMessages = queryBuilder();
        unreadMessages.setCountOf(true);
        // The count spans every chat in the table, since only the read flag is filtered.
        unreadMessages.where().eq(ChatMessage.COLUMN_IS_READ, false);
        PreparedQuery<ChatMessage> preparedQuery = unreadMessages.prepare();
        return countOf(preparedQuery);
    }
}
