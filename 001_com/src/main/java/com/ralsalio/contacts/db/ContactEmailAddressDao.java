package com.ralsalio.contacts.db;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.j256.ormlite.field.SqlType;
import com.ralsalio.contacts.ContactsService;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.ContactEmailAddressRank;
import com.ralsalio.contacts.db.entity.NetworkEnum;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.IUserDbEntity;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.menu.ContactListFragment.ContactProvidersFilter;
import com.ralsalio.user.UserService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rx.Observable;
import rx.util.async.Async;

/**
 * The links between contacts and their e-mail addresses, one row per address of a contact. The
 * queries here return such rows joined with their contact, for the contact lists and the address
 * autocompletion.
 */
public class ContactEmailAddressDao extends CccBaseDaoImpl<ContactEmailAddress, String> {
    private static final String TAG = ContactEmailAddressDao.class.getName();
    private static final String ALL_MAILBOXES = "_ALL_";

    /** Named by the annotation database, which injects it. */
    @Inject
    private ContactsService contactsService;

    public ContactEmailAddressDao(ConnectionSource connectionSource, UserService userService, Injector injector) throws SQLException {
        super(connectionSource, ContactEmailAddress.class, userService, injector);
    }

    /**
     * Addresses of the contacts chosen by the filters whose name or address contains every word of
     * the search, by first name then last name. ALL_CONTACTS (or no filter) applies no filter;
     * otherwise favourites and CCC contacts are required when chosen and the networks are ORed.
     * An empty query is returned when the query cannot be built.
     */
    public PreparedQuery<ContactEmailAddress> findContactsEmailsForContactListOrderByFirstNameAndLastName(
            ContactsDao contactsDao, Collection<ContactProvidersFilter> filters, String search) {
        boolean all = filters == null || filters.isEmpty() || filters.contains(ContactProvidersFilter.ALL_CONTACTS);
        List<NetworkEnum> networks = new ArrayList<>();
        if (!all) {
            addNetworkIfChosen(filters, ContactProvidersFilter.FACEBOOK, NetworkEnum.FACEBOOK, networks);
            addNetworkIfChosen(filters, ContactProvidersFilter.GOOGLE, NetworkEnum.GMAIL, networks);
            addNetworkIfChosen(filters, ContactProvidersFilter.LINKEDIN, NetworkEnum.LINKEDIN, networks);
            addNetworkIfChosen(filters, ContactProvidersFilter.ADDRESS_BOOK, NetworkEnum.APP, networks);
        }
        try {
            QueryBuilder<ContactEmailAddress, String> queryBuilder = joinContacts(contactsDao, search, networks,
                    !all && filters.contains(ContactProvidersFilter.FAVORITES),
                    !all && filters.contains(ContactProvidersFilter.CCC_CONTACTS));
            return queryBuilder.orderByRaw(namesOrder(Contact.COLUMN_FIRST_NAME, Contact.COLUMN_LAST_NAME)).prepare();
        } catch (SQLException e) {
            Logger.e(TAG, "findContactsEmailsForContactListOrderByFirstNameAndLastName", e);
            return emptyQuery();
        }
    }

    /**
     * Addresses of every contact matching the search, by last name then first name.
     */
    public PreparedQuery<ContactEmailAddress> findContacsEmailsForAutocompleteOrderByLastNameAndFirstName(
            ContactsDao contactsDao, String search) {
        try {
            QueryBuilder<ContactEmailAddress, String> queryBuilder = joinContacts(contactsDao, search,
                    new ArrayList<>(), false, false);
            return queryBuilder.orderByRaw(namesOrder(Contact.COLUMN_LAST_NAME, Contact.COLUMN_FIRST_NAME)).prepare();
        } catch (SQLException e) {
            Logger.e(TAG, "findContacsEmailsForAutocompleteOrderByLastNameAndFirstName", e);
            return emptyQuery();
        }
    }

    /**
     * Addresses of every contact matching the search, the most used in the mailbox first (its rank
     * from ContactEmailAddressRank; unranked addresses last), then by first and last name.
     */
    public PreparedQuery<ContactEmailAddress> findContacsEmailsForComoseEmailAutocomplete(
            ContactsDao contactsDao, String search, String mailboxIdccaa) {
        try {
            QueryBuilder<ContactEmailAddress, String> queryBuilder = joinContacts(contactsDao, search,
                    new ArrayList<>(), false, false);
            // One ORDER BY: a query builder keeps only its last raw ordering.
            queryBuilder.orderByRaw("(SELECT MAX(" + column(ContactEmailAddressRank.TABLE, ContactEmailAddressRank.COLUMN_RANK) + ")"
                            + " FROM " + table(ContactEmailAddressRank.TABLE)
                            + " WHERE " + column(ContactEmailAddressRank.TABLE, ContactEmailAddressRank.COLUMN_CONTACT_EMAIL_ADDRESS)
                            + " = " + column(ContactEmailAddress.TABLE, ContactEmailAddress.COLUMN_EMAIL)
                            + " AND " + column(ContactEmailAddressRank.TABLE, IUserDbEntity.COLUMN_USER_ID)
                            + " = " + column(ContactEmailAddress.TABLE, IUserDbEntity.COLUMN_USER_ID)
                            + " AND " + column(ContactEmailAddressRank.TABLE, ContactEmailAddressRank.COLUMN_IDCCAA) + " = ?) DESC, "
                            + namesOrder(Contact.COLUMN_FIRST_NAME, Contact.COLUMN_LAST_NAME),
                    new SelectArg(SqlType.STRING, mailboxIdccaa == null ? ALL_MAILBOXES : mailboxIdccaa));
            return queryBuilder.prepare();
        } catch (SQLException e) {
            Logger.e(TAG, "findContacsEmailsForComoseEmailAutocomplete", e);
            return emptyQuery();
        }
    }

    /**
     * The first contact link of the logged-in user for this address, read on the db scheduler;
     * completes empty when no contact has it.
     */
    public Observable<ContactEmailAddress> findFirstForEmail(String email) {
        return Async.fromCallable(() -> {
            QueryBuilder<ContactEmailAddress, String> queryBuilder = originalQueryBuilder();
            queryBuilder.where()
                    .eq(IUserDbEntity.COLUMN_USER_ID, new SelectArg(userService.getLoggedInAccountId())).and()
                    .eq(ContactEmailAddress.COLUMN_EMAIL, new SelectArg(email));
            return queryForFirst(queryBuilder.prepare());
        }, DataLoader.getDbScheduler())
                .filter(contactEmailAddress -> contactEmailAddress != null);
    }

    /**
     * The logged-in user's address rows joined with their contact, filtered with the contact
     * conditions of ContactsDao (search words in first name, last name or this address).
     */
    private QueryBuilder<ContactEmailAddress, String> joinContacts(ContactsDao contactsDao, String search,
                                                                   Collection<NetworkEnum> networks,
                                                                   boolean isFavorite, boolean isCcc) throws SQLException {
        QueryBuilder<Contact, String> contactsQueryBuilder = contactsDao.originalQueryBuilder();
        contactsDao.buildContactsWhereClause(contactsDao.splitSearchPhraseToWordsForLike(search == null ? "" : search.trim()),
                networks, isFavorite, ContactsDao.ToShow.IGNORE, isCcc, contactsQueryBuilder.where());

        QueryBuilder<ContactEmailAddress, String> queryBuilder = originalQueryBuilder();
        queryBuilder.where().eq(IUserDbEntity.COLUMN_USER_ID, new SelectArg(userService.getLoggedInAccountId()));
        return queryBuilder.join(contactsQueryBuilder);
    }

    /**
     * Ordering by two name columns of the contact: names with text first, then empty ones, then
     * missing ones; case is ignored.
     */
    private String namesOrder(String firstColumn, String secondColumn) {
        String first = column(Contact.TABLE, firstColumn);
        String second = column(Contact.TABLE, secondColumn);
        return "CASE WHEN " + first + " IS NULL THEN 3 WHEN " + first + " = '' THEN 2 ELSE 1 END, "
                + first + " COLLATE NOCASE, " + second + " COLLATE NOCASE";
    }

    private static void addNetworkIfChosen(Collection<ContactProvidersFilter> filters, ContactProvidersFilter filter,
                                           NetworkEnum network, List<NetworkEnum> networks) {
        if (filters.contains(filter)) {
            networks.add(network);
        }
    }
}
