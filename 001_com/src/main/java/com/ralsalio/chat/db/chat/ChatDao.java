/*
 * Stores and reads Chat rows through ORMLite for the logged-in account. The constructor gives the
 * superclass a converter that turns each ListChannelsResponse into a one-item Observable of Chat.
 * Stored rows are identified by their uuid column. hasChats and getChats scope their queries to
 * the account id from userService, so the results follow whichever user is logged in when they are
 * called.
 */
package com.ralsalio.chat.db.chat;

import android.content.Context;

import com.ralsalio.chat.db.chat.entity.Chat;
import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.messaging.entity.ListChannelsResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;

public class ChatDao extends CccMappedEntityDaoImpl<Chat, ListChannelsResponse, String> {
    private static final String TAG =  ChatDao.class.getCanonicalName();
    private final Context context;

    public ChatDao(Context context, ConnectionSource connectionSource, UserService userService, Injector injector) throws
            SQLException {
        // Each response becomes exactly one Chat; the context is passed on because Chat builds its
        // display name from a string resource.
        super(connectionSource, Chat.class, userService, data -> {
            return Observable.just(new Chat(context, data));
        }, injector);
        this.context = context;
    }

    @Override
    protected Chat save(Chat data, boolean withDatabaseIdGeneration) throws SQLException {
        Logger.d(TAG, "save data = " + data);
        // Logging on both sides of the superclass save shows the entity as it was passed in and as
        // it was returned.
        Chat chat = super.save(data, withDatabaseIdGeneration);
        Logger.d(TAG, "save after save chat = " + chat);
        return chat;
    }

    public boolean hasChats() throws SQLException {
        QueryBuilder<Chat, String> queryBuilder = queryBuilder();
        // A count query rather than a full select; any count above zero means true.
        PreparedQuery<Chat> preparedQuery = queryBuilder.setCountOf(true)
                .where()
                .eq("user_id", userService.getLoggedInAccountId())
                .prepare();
        return 0 < countOf(preparedQuery);
    }

    @Override
    protected Where<Chat, String> getUniqueRecordIdentificationWhere(Chat mappedEntity) throws SQLException {
        // Matches on uuid, which Chat declares unique and non-null, so at most one row can fit.
        return queryBuilder().where().eq("uuid", mappedEntity.getUuid());
    }

    public List<Chat> getChats(long page, long pageSize) throws SQLException {
        QueryBuilder<Chat, String> queryBuilder = queryBuilder();
        queryBuilder.limit(pageSize);
        // Pages are zero-based: page 2 with pageSize 20 skips 40 rows and returns rows 41 to 60.
        queryBuilder.offset(page * pageSize);
        queryBuilder.where().eq("user_id", userService.getLoggedInAccountId());
        PreparedQuery<Chat> preparedQuery = queryBuilder.prepare();
        return query(preparedQuery);
    }

}
