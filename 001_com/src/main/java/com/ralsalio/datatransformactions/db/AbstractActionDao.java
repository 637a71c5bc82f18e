/*
 * Base DAO for action tables. It finds an existing record by running the subclass's
 * unique-identification clause and taking the first matching row, which ORMLite's queryForFirst
 * returns as null when nothing matches.
 */
package com.ralsalio.datatransformactions.db;

import android.content.Context;

import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public abstract class AbstractActionDao<E extends AbstractAction> extends CccBaseDaoImpl<E, Long> {

    public AbstractActionDao(Context applicationContext, ConnectionSource connectionSource,
                             Class<E> dataClass, UserService userService,
                             Injector injector)
            throws SQLException {
        super(connectionSource, dataClass, userService, injector);
    }

    @Override
    public E findExistingRecord(E entity) throws SQLException {
        return queryForFirst(getUniqueRecordIdentificationWhere(entity).prepare());
    }

    @Override
    protected abstract Where<E, Long> getUniqueRecordIdentificationWhere(E mappedEntity) throws SQLException;
}
