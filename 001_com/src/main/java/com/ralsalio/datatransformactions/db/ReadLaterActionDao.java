/*
 * DAO for ReadLaterAction rows, which identifies an existing row by its id column.
 */
package com.ralsalio.datatransformactions.db;

import android.content.Context;

import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ReadLaterActionDao extends AbstractActionDao<ReadLaterAction> {
    public ReadLaterActionDao(Context applicationContext, ConnectionSource connectionSource, UserService userService, Injector injector) throws SQLException {
        super(applicationContext, connectionSource, ReadLaterAction.class, userService, injector);
    }

    @Override
    protected Where<ReadLaterAction, Long> getUniqueRecordIdentificationWhere(ReadLaterAction mappedEntity) throws SQLException {
        // Looks up the stored row whose "id" column equals this action's getId(), so two actions
        // for the same email with different ids count as separate records.
        return queryBuilder().where().eq("id", mappedEntity.getId());
    }
}
