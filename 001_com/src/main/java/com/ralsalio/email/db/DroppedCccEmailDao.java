/*
 * Records dropped emails, keyed by the pair of email id and mailbox idccaa, and answers whether an
 * email is already among them. dropEmail and isEmailDropped both wrap the Email in a new
 * DroppedCccEmail. Lookups go through the same unique-record where clause, so its key columns and
 * the fields that the DroppedCccEmail constructor copies must stay in step.
 */
package com.ralsalio.email.db;

import android.content.Context;

import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.db.entity.DroppedCccEmail;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class DroppedCccEmailDao extends CccBaseDaoImpl<DroppedCccEmail, String> {

    public DroppedCccEmailDao(Context context, ConnectionSource connectionSource, UserService userService, Injector injector) throws SQLException {
        super(connectionSource, DroppedCccEmail.class, userService, injector);
    }

    @Override
    protected Where<DroppedCccEmail, String> getUniqueRecordIdentificationWhere(DroppedCccEmail entity) throws SQLException {
        return queryBuilder().where().eq("email_id", entity.getEmailId())
            .and().eq("mailbox_idccaa", entity.getMailboxIdccaa());
    }

    public DroppedCccEmail dropEmail(Email cccEmail) throws SQLException {
        return save(new DroppedCccEmail(cccEmail));
    }

    public boolean isEmailDropped(Email cccEmail) throws SQLException {
        boolean result = false;
        try {
            DroppedCccEmail existing = findExistingRecord(new DroppedCccEmail(cccEmail));
            if (existing != null) {
                result = true;
            }
        } catch (Throwable e) {
            // a failed lookup counts as not dropped
        }
        return result;
    }

    @Override
    public DroppedCccEmail findExistingRecord(DroppedCccEmail droppedEmail) throws SQLException {
        return queryForFirst(getUniqueRecordIdentificationWhere(droppedEmail).prepare());
    }

}
