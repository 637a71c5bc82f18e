/*
 * Maps contacts received from the REST layer into local rows and builds the search queries over
 * them. The constructor gives the base class a mapper from ContactResponse to Contact. save writes
 * the contact, then writes each of its emails as an EmailAddress row followed by the
 * ContactEmailAddress link, using the two injected DAOs. findBy combines search words, network
 * filters and flags into one where clause, joins contacts to their email links and orders the
 * result by first name. Every query is limited to the logged-in account's user_id.
 */
package com.ralsalio.contacts.db;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.EmailAddress;
import com.ralsalio.contacts.db.entity.NetworkEnum;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.user.entity.ContactResponse;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Transformer;
import com.google.inject.Injector;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import rx.Observable;
import rx.Subscriber;

public class ContactsDao extends CccMappedEntityDaoImpl<Contact, ContactResponse, String>
{
    private static final String TAG = ContactsDao.class.getName();

    private final ContactEmailAddressDao contactEmailAddressDao;
    private final EmailAddressDao emailAddressDao;

    public ContactsDao(Context context, ContactEmailAddressDao contactEmailAddressDao, ConnectionSource connectionSource,
                       final UserService userService, EmailAddressDao emailAddressDao, Injector injector) throws SQLException
    {
        // The mapper copies the response fields one by one into a fresh Contact and emits it as a
        // single-item Observable.
        super(connectionSource,
                Contact.class,
                userService,
                data -> {
                    Contact contact = new Contact();
                    contact.setFirstName(data.getFirstName());
                    contact.setLastName(data.getLastName());
                    contact.setPhones(data.getPhones());
                    contact.setUrlImageProfile(data.getUrlImageProfile());
                    contact.setContactId(data.getId());
                    contact.setIdCcc(data.getIdccc());
                    contact.setToShow(data.isToShow());
                    contact.setNetworks(data.getNetworks());
                    contact.setFavorite(data.isFavoris());

                    mapEmails(data.getEmails(), contact, userService.getLoggedInAccountId());

                    return Observable.just(contact);
                },
                injector);
        this.contactEmailAddressDao = contactEmailAddressDao;
        this.emailAddressDao = emailAddressDao;
    }

    @Override
    protected Where<Contact, String> getUniqueRecordIdentificationWhere(Contact mappedEntity) throws SQLException {
        // A record counts as the same contact only when user, contact id, last name and first name
        // all match. The names go through SelectArg so they are bound as parameters rather than
        // written into the SQL text.
        return originalQueryBuilder().where()
                .eq("user_id", mappedEntity.getUserId()).and()
                .eq("COLUMN_CONTACT_ID", mappedEntity.getContactId()).and()
                .eq("last_name", new SelectArg(mappedEntity.getLastName()))
                .and()
                .eq("COLUMN_FIRST_NAME", new SelectArg(mappedEntity.getFirstName()));
    }

    /**
     * Builds one ContactEmailAddress per address string, each wrapping a new EmailAddress and
     * stamped with the given account id; an empty list gives an empty collection.
     */
    private static Collection<ContactEmailAddress> mapEmails(List<String> emails, Contact contact, String loggedInAccountId)
    {
        return Stream.of(emails).map(email -> {
            ContactEmailAddress contactEmailAddress = new ContactEmailAddress(new EmailAddress(null, email), contact);
            contactEmailAddress.setUserId(loggedInAccountId);
            return contactEmailAddress;
        }).collect(Collectors.toList());
    }

    public Observable<List<Contact>> getAll()
    {
        try
        {
            // A failure while preparing the query is logged and returned as an error Observable
            // instead of being thrown.
            return DataLoader
                    .fromDbQuery(this, queryBuilder().prepare());
        }
        catch (SQLException e)
        {
            Logger.e(TAG, e);
            return Observable.error(e);
        }
    }

    @Override
    protected synchronized Contact save(Contact dbEntity, boolean notify) throws SQLException
    {
        // The contact is stored first so that each email link can point to the stored row.
        final Contact contact = saveAsCreateOrUpdate(dbEntity);

        // Each email is processed synchronously inside flatMap. An SQLException ends the stream,
        // so emails after a failing one are not written. The error is only logged, and the contact
        // is still returned.
        Observable.from(contact.getEmails())
                .doOnNext(contactEmailAddress -> contactEmailAddress.setContact(contact))
                .flatMap(contactEmailAddress -> Observable.create(new Observable.OnSubscribe<ContactEmailAddress>() {
                    @Override
                    public void call(Subscriber<? super ContactEmailAddress> subscriber) {
                        try
                        {
                            // the address row first, as ContactEmailAddressRankDao does: the link refers to it
                            emailAddressDao.createOrUpdate(contactEmailAddress.getEmail());
                            // The saved link is emitted but then dropped by NoAction; it is only
                            // passed on to complete the chain.
                            subscriber.onNext(contactEmailAddressDao.save(contactEmailAddress));
                            subscriber.onCompleted();
                        }
                        catch (SQLException e)
                        {
                            subscriber.onError(e);
                        }
                    }
                }))
                .subscribe(new NoAction(), new LogErrorAction(TAG));
        return contact;
    }

    /**
     * Copies the emails into an empty foreign collection for the given column unless they already
     * are a ForeignCollection.
     */
    private void ensureDataAddedInForeignCollection(Collection<ContactEmailAddress> emails, String columnName) throws SQLException
    {
        if (!(emails instanceof ForeignCollection))
        {
            ForeignCollection<ContactEmailAddress> emailsForeignCollection = getEmptyForeignCollection(columnName);
            emailsForeignCollection.addAll(emails);
        }
    }

    ///// QUERY OPERATIONS

    /**
     * Get all {@link Contact}s by {@code search}
     *
     * @param search        - could be in email/firstName/lastName
     * @param filters       - networks to apply to Query
     * @param isFavorite    - if TRUE then get only all favorites
     * @param isToShow      - if TRUE then get only all {@link ToShow#TRUE}
     * @param isCcc         - if TRUE then get only contacts with a non-empty CCC id
     * @param flatMails     - if TRUE then rows are not made distinct, so a contact may appear once per email
     * @param joinWithEmail - if FALSE then contact without email should also be included in the result
     */
    public QueryBuilder<Contact, String> findBy(String search, Collection<NetworkEnum> filters, boolean isFavorite, ToShow isToShow, boolean isCcc, boolean flatMails, boolean joinWithEmail) throws SQLException
    {
        // For example, "ann lee" becomes the patterns "%ann%" and "%lee%".
        ArrayList<String> searchPatternWords = splitSearchPhraseToWordsForLike(search);

        QueryBuilder<Contact, String> contactsQB = originalQueryBuilder();
        Where<Contact, String> where = contactsQB.where();

        buildContactsWhereClause(searchPatternWords, filters, isFavorite, isToShow, isCcc, where);
        QueryBuilder<ContactEmailAddress, String> contactsEmailQB = contactEmailAddressDao.originalQueryBuilder();

        // Without distinct, the join repeats a contact once per linked email.
        if (!flatMails)
            contactsQB.distinct();
        // An inner join drops contacts that have no email link, while the left join keeps them
        // with null email columns.
        if (joinWithEmail)
            contactsQB.join(contactsEmailQB);
        else
            contactsQB.leftJoin(contactsEmailQB);

        return createOrdering(contactsQB);
    }

    protected QueryBuilder<Contact, String> createOrdering(QueryBuilder<Contact, String> qb)
    {
        // The columns are qualified with the contact table because the query also joins
        // contactemailaddress.
        String firstNameColl = column("contact", "COLUMN_FIRST_NAME");
        // A non-empty first name sorts first (rank 1), then an empty one (2), then null (3).
        // Within a rank, rows sort by first name case-insensitively, then by last name. For
        // example, "bob", null, "" and "Al" come out as Al, bob, "", null.
        return qb.orderByRaw("CASE "
                        + "WHEN " + firstNameColl + " IS NULL then 3 "
                        + "WHEN " + firstNameColl + " = '' THEN 2 "
                        + "ELSE 1 END, "
                        + firstNameColl + " COLLATE NOCASE, " + column("contact", "last_name"));
    }

    void buildContactsWhereClause(List<String> searchPatternWords, Collection<NetworkEnum> filters, boolean isFavorite, ToShow isToShow, boolean isCcc, Where<Contact, String> where) throws SQLException
    {
        // All conditions are built on the same Where. A flag that is off, or ToShow.IGNORE, passes
        // null in its slot. The word clauses go through andIfNotNull and the network clauses
        // through orIfNotNull before being combined with the user condition.
        andIfNotNull(
                where.eq("user_id", userService.getLoggedInAccountId()),
                andIfNotNull(searchByWordsInLastFirstEmail(where, searchPatternWords)),
                orIfNotNull(networksWhere(where, filters)),
                isFavorite ? where.eq("COLUMN_ISFAVORIS", true) : null,
                getToShow(isToShow, where),
                isCcc ? where.isNotNull("COLUMN_ID_CCC").and().ne("COLUMN_ID_CCC", "") : null
        );
    }

    public String findBy(String emailAddress) throws SQLException
    {
        QueryBuilder<Contact, String> contactsQB = originalQueryBuilder();
        Where<Contact, String> where = contactsQB.where();
        QueryBuilder<ContactEmailAddress, String> contactsEmailQB = contactEmailAddressDao.originalQueryBuilder();

        where.eq("user_id", userService.getLoggedInAccountId());
        // The address is used as the LIKE pattern exactly as given, with no % added, so it only
        // acts as a wildcard search if the caller includes % or _.
        contactsEmailQB.where().like("email", emailAddress);

        contactsQB.leftJoin(contactsEmailQB);

        // Only the profile image URL is selected. The first matching row's single column is
        // returned, or null when no row matches.
        contactsQB.selectColumns("COLUMN_URL_IMAGE_PROFILE");

        String[] strings = contactsQB.queryRawFirst();
        return strings == null ? null : strings[0];
    }

    @Nullable
    private Where<Contact, String> getToShow(ToShow isToShow, Where<Contact, String> where) throws SQLException
    {
        // A null value or IGNORE adds no to_show condition.
        if (isToShow == ToShow.TRUE)
            return where.eq("to_show", true);
        else if (isToShow == ToShow.FALSE)
            return where.eq("to_show", false);
        return null;
    }

    /**
     * Search by lastName or firstName or email in "OR" for every one of {@code wordsLikePatterns} in all 3 columns at once
     */
    List<Where<Contact, String>> searchByWordsInLastFirstEmail(final Where<Contact, String> where, List<String> wordsLikePatterns)
    {
        // Search by LIKE with multiple words and combine all items by OR in all 3 columns at once
        return Collections.transform(wordsLikePatterns, new Transformer<String, Where<Contact, String>>()
        {
            @Nullable
            @Override
            public Where<Contact, String> transform(String likePattern)
            {
                // This stays null when building the condition throws, so a failing word returns
                // null after logging.
                Where<Contact, String> lastFirstEmailLikeItems = null;
                try
                {
                    // One word matches if it is found in the last name, the first name or the
                    // email. The email condition is written raw so it can name the joined table's
                    // column, with the pattern bound through SelectArg.
                    lastFirstEmailLikeItems = CccBaseDaoImpl.orIfNotNull(
                            where.like("last_name", likePattern),
                            where.like("COLUMN_FIRST_NAME", likePattern),
                            where.raw(column("contactemailaddress", "email") + " LIKE ?",
                                    new SelectArg(SqlType.STRING, likePattern))
                    );
                }
                catch (SQLException e)
                {
                    Logger.e(TAG, e);
                }
                return lastFirstEmailLikeItems;
            }
        });
    }

    /**
     * Search by one of the networks in "OR" in "LIKE" in 1 column
     */
    List<Where<Contact, String>> networksWhere(final Where<Contact, String> where, Collection<NetworkEnum> filters) throws SQLException
    {
        // Builds one condition per filter, e.g. a filter named X gives COLUMN_NETWORKS LIKE '%X%'.
        // A condition that throws is logged and comes back as null, and an empty filter collection
        // gives an empty list.
        return Collections.transform(filters, new Transformer<NetworkEnum, Where<Contact, String>>()
        {
            @Nullable
            @Override
            public Where<Contact, String> transform(NetworkEnum object)
            {
                Where<Contact, String> network = null;
                try
                {
                    network = where.like("COLUMN_NETWORKS", "%" + object.name() + "%");
                }
                catch (SQLException e)
                {
                    Logger.e(TAG, e);
                }
                return network;
            }
        });
    }

    public PreparedQuery<Contact> findByEmailAndNetworkToShowQuery(String search, String network) throws SQLException
    {
        List<NetworkEnum> filters;
        try
        {
            // The network name is upper-cased to match the enum constants. Any failure, including
            // a null or unknown name, falls back to an empty filter list.
            filters = java.util.Collections.singletonList(NetworkEnum.valueOf(network.toUpperCase()));
        }
        catch (Throwable e)
        {
            filters = java.util.Collections.emptyList();
        }
        // Fixed flags: favorites are not required, only to-show contacts are included, CCC ids are
        // not required, rows are distinct, and contacts without email are kept.
        QueryBuilder<Contact, String> qb = findBy(search, filters, false, ToShow.TRUE, false, false, false);

        return qb.prepare();
    }

    ///// UTILITY

    protected ArrayList<String> splitSearchPhraseToWordsForLike(String searchStr)
    {
        // The split is on runs of whitespace. Leading whitespace produces an empty first word, so
        // " bob" gives "%%" and "%bob%", and "%%" matches any non-null value. A null searchStr
        // throws at split.
        List<String> searchPatternWords = Arrays.asList(searchStr.split("\\s+"));
        // prepare SQL LIKE PATTERN
        return Collections.transform(searchPatternWords, new Transformer<String, String>()
        {
            @Override
            public String transform(String object)
            {
                return "%" + object + "%";
            }
        });
    }


    ///// ENUMS

    public enum ToShow
    {
        /**
         * TRUE and FALSE filter on the to_show column, while IGNORE adds no condition.
         */
        TRUE, FALSE, IGNORE
    }
}
