/*
 * Stores per-user e-mail ranks built from a remote ranks response and reads them back ordered by
 * rank. The base DAO receives a mapping function that turns each response into rank records tagged
 * with the logged-in account. Before each rank is saved, its EmailAddress is written through the
 * e-mail DAO. Records are matched for update by e-mail, user and idccaa, and reads filter by the
 * same user and idccaa.
 */
package com.ralsalio.contacts.db;

import android.content.Context;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.ContactEmailAddressRank;
import com.ralsalio.contacts.db.entity.EmailAddress;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.rest.user.entity.GetContactsRanksResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.util.async.Async;

public class ContactEmailAddressRankDao extends
        CccMappedEntityDaoImpl<ContactEmailAddressRank, GetContactsRanksResponse, String> {

    private static final String TAG = ContactEmailAddressRankDao.class.getName();
    private static final String OBJ_ID = "OBJ_ID";
    private EmailAddressDao emailAddressDao;

    /**
     * Writes the embedded address with createOrUpdate before the rank itself, so the address the
     * rank's contact_email column points to is stored whether it is new or already known.
     */
    @Override
    protected ContactEmailAddressRank save(ContactEmailAddressRank dbEntity, boolean notify) throws SQLException {
        EmailAddress contactEmailAddress = dbEntity.getContactEmailAddress();
        emailAddressDao.createOrUpdate(contactEmailAddress);
        return super.save(dbEntity, notify);
    }

    public ContactEmailAddressRankDao(Context context, ConnectionSource connectionSource,
                                      UserService userService,
                                      ContactsService contactsService,
                                      EmailAddressDao emailAddressDao,
                                      Injector injector) throws SQLException {
        // The mapping is built here, before the e-mail DAO field is set, because the base
        // constructor needs it.
        super(connectionSource, ContactEmailAddressRank.class, userService,
                mapRemoteToDb(userService, contactsService), injector);

        this.emailAddressDao = emailAddressDao;
    }

    // Flattens every ranked e-mail of every response entry into one rank record for the logged-in user.
    private static Func1<GetContactsRanksResponse, Observable<ContactEmailAddressRank>> mapRemoteToDb(
            UserService userService, ContactsService contactsService) {
        return getContactsRanksResponse -> Observable.from(getContactsRanksResponse.getRanksResponseList())
                .flatMap(ranksResponse -> Observable.from(ranksResponse.getRankEmailResponseList())
                        .map(rankEmailResponse -> {
                            ContactEmailAddressRank contactEmailAddressRank = new ContactEmailAddressRank();
                            contactEmailAddressRank.setRank(rankEmailResponse.getRank());
                            // Every e-mail of one response entry gets that entry's idccaa; for
                            // example, an entry with three ranked e-mails yields three records
                            // sharing one idccaa and holding their own ranks.
                            contactEmailAddressRank.setIdccaa(ranksResponse.getIdccaa());
                            contactEmailAddressRank.setContactEmailAddress(
                                    new EmailAddress(null, rankEmailResponse.getEmail()));
                            // The account id is read as each record is mapped, when a response is
                            // processed, not once when the mapper is created.
                            contactEmailAddressRank.setUserId(userService.getLoggedInAccountId());
                            return contactEmailAddressRank;
                        })
                );
    }

    /**
     * Emits the addresses of only the first contact found for the e-mail whose text equals it
     * exactly, using case-sensitive String.equals; it completes empty when no contact matches.
     */
    private static Observable<ContactEmailAddress> getContactsEmailAddress(ContactsService contactsService, String email) {
        return contactsService.findContactByEmail(email, ContactsDao.ToShow.IGNORE).flatMap(DataLoader.flatList())
                .take(1)
                .flatMap(contact -> {
                        return Observable.from(contact.getEmailsList());
                })
                .filter(contactEmailAddress -> contactEmailAddress.getEmail().equals(email));
    }

    @Override
    protected Where<ContactEmailAddressRank, String> getUniqueRecordIdentificationWhere(
            ContactEmailAddressRank mappedEntity
    ) throws SQLException {
        // A stored rank counts as the same record only when e-mail address, user and idccaa all
        // match, so one address can hold separate ranks per user and per idccaa.
        return originalQueryBuilder().where()
                .eq("contact_email", mappedEntity.getContactEmailAddress()).and()
                .eq("user_id", mappedEntity.getUserId()).and()
                .eq("idccaa", mappedEntity.getIdccaa());
    }

    public Observable<ContactEmailAddressRank> getOrderedObservable(long limit,
                                                                    String idccaa) {
        // Runs the blocking query through Async.fromCallable rather than on the subscribing
        // thread, then emits the list one rank at a time; an empty result completes with no items.
        return Async.fromCallable(() -> {
            QueryBuilder<ContactEmailAddressRank, String> qb = originalQueryBuilder();
            // Descending order plus the limit keeps the highest ranks; with limit 5, at most the
            // five largest ranks for this user and idccaa are returned.
            Where<ContactEmailAddressRank, String> where = qb.orderBy("rank", false)
                    .limit(Long.valueOf(limit))
                    .where()
                    .eq("user_id", userService.getLoggedInAccountId()).and()
                    .eq("idccaa", idccaa);
            return query(where.prepare());
        }).flatMap((List<ContactEmailAddressRank> list) -> Observable.from(list));
    }
}
