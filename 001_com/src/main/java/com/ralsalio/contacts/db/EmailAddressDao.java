/*
 * ORMLite DAO for EmailAddress rows keyed by a String, adding nothing beyond AndroidBaseDaoImpl.
 * Each constructor forwards its arguments to the matching base constructor. ContactsDao.save calls
 * createOrUpdate on it for each address before saving the link that refers to that address.
 */
package com.ralsalio.contacts.db;

import com.ralsalio.contacts.db.entity.EmailAddress;
import com.google.inject.Injector;
import com.j256.ormlite.android.support.extras.AndroidBaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class EmailAddressDao extends AndroidBaseDaoImpl<EmailAddress, String>
{

    /**
     * This no-argument form receives no connection source.
     */
    @SuppressWarnings("UnusedDeclaration")
    public EmailAddressDao() throws SQLException
    {
        super(EmailAddress.class);
    }

    public EmailAddressDao(ConnectionSource connectionSource) throws SQLException
    {
        super(connectionSource, EmailAddress.class);
    }

    public EmailAddressDao(ConnectionSource connectionSource, DatabaseTableConfig<EmailAddress> tableConfig) throws SQLException
    {
        super(connectionSource, tableConfig);
    }

    public EmailAddressDao(ConnectionSource connectionSource, Injector injector) throws SQLException
    {
        super(connectionSource, EmailAddress.class, injector);
    }
}
