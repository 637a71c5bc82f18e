/*
 * Turns attachment search criteria into ORMLite WHERE clauses on the attachment table. A Filter,
 * made by one of its constructors or by Filter.Builder, carries a search string, an optional
 * contact or single contact address, an optional date range, file types and a mailbox id in which
 * "_ALL_" means any mailbox. buildWhere reads the Filter and builds one clause per set criterion,
 * passing null in place of each unset one, and hands them all to CccBaseDaoImpl.andIfNotNull.
 * Contact addresses and file extensions are first grouped through CccBaseDaoImpl.orIfNotNull.
 */
package com.ralsalio.email.ui.attachments;

import android.support.annotation.NonNull;

import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.log.Logger;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Transformer;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Singleton;

import org.joda.time.LocalDate;

@Singleton
public class AttachmentFilterHelper {

    public static final String TAG = AttachmentFilterHelper.class.getName();

    /**
     * Only the flag-based constructor sets filterContactEmailAddress, and the other constructors
     * leave it null. buildWhere turns both filterContact and that address into sender_email
     * clauses.
     */
    public static class Filter {

        /**
         * Public and mutable, so callers can add types after construction, and buildWhere reads
         * the list as it is at that moment. An empty list yields no extension clauses.
         */
        public final List<FileType> fileTypes = new LinkedList<>();
        private final String search;
        @Nullable
        private final LocalDate from;
        @Nullable
        private final LocalDate to;
        @Nullable
        private final Contact filterContact;
        @Nullable
        private ContactEmailAddress filterContactEmailAddress;
        /**
         * "_ALL_" is the sentinel that makes buildWhere skip the mailbox clause. Any other value
         * is matched exactly against mailbox_idccaa.
         */
        @Nonnull
        private final String mailboxIdccaa;

        public Filter(String search,
                      @Nullable Contact filterContact,
                      @Nullable LocalDate from,
                      @Nullable LocalDate to,
                      @Nonnull Collection<FileType> fileTypes,
                      @Nonnull String mailboxIdccaa) {
            this.search = search;
            this.filterContact = filterContact;
            this.from = from;
            this.to = to;
            // The null check lets Builder.setFileTypes(null) produce an empty type list instead of
            // failing in addAll.
            if (fileTypes != null) {
                this.fileTypes.addAll(fileTypes);
            }
            this.mailboxIdccaa = mailboxIdccaa;
        }

        public Filter(String search,
                      @Nullable Contact filterContact,
                      @Nullable LocalDate from,
                      @Nullable LocalDate to,
                      Collection<FileType> fileTypes) {
            // Defaults the mailbox to the "_ALL_" sentinel, so no mailbox clause is built.
            this(search, filterContact, from, to, fileTypes, "_ALL_");
        }

        public Filter(String search,
                      @Nullable ContactEmailAddress filterContactEmailAddress,
                      @NonNull String mailboxIdccaa,
                      boolean pdf,
                      boolean word,
                      boolean excel,
                      boolean ppt,
                      boolean image,
                      boolean video,
                      boolean sound,
                      boolean zip,
                      boolean other,
                      @Nullable LocalDate from,
                      @Nullable LocalDate to) {
            this.filterContactEmailAddress = filterContactEmailAddress;
            // A contact and a single address exclude each other here: filterContact is forced to
            // null so that only the given address is filtered on.
            this.filterContact = null;
            this.search = search;
            this.mailboxIdccaa = mailboxIdccaa;
            this.from = from;
            this.to = to;
            // Each true flag appends its FileType in the fixed order PDF, WORD, EXCEL, PPT, IMAGE,
            // VIDEO, SOUND, ZIP, OTHER. With every flag false the list stays empty.
            if (pdf) {
                fileTypes.add(FileType.PDF);
            }
            if (word) {
                fileTypes.add(FileType.WORD);
            }
            if (excel) {
                fileTypes.add(FileType.EXCEL);
            }
            if (ppt) {
                fileTypes.add(FileType.PPT);
            }
            if (image) {
                fileTypes.add(FileType.IMAGE);
            }
            if (video) {
                fileTypes.add(FileType.VIDEO);
            }
            if (sound) {
                fileTypes.add(FileType.SOUND);
            }
            if (zip) {
                fileTypes.add(FileType.ZIP);
            }
            if (other) {
                fileTypes.add(FileType.OTHER);
            }
        }

        /**
         * Sets every criterion to its unset value: an empty search, no contact or address, no
         * dates, no file types and the "_ALL_" mailbox.
         */
        public Filter() {
            this.search = "";
            this.filterContact = null;
            this.from = null;
            this.to = null;
            this.mailboxIdccaa = "_ALL_";
        }

        @Override
        public String toString() {
            // Leaves out the contact, the address and the mailbox, so two filters that differ only
            // in those print the same.
            return "Filter{" +
                    "fileTypes=" + fileTypes +
                    ", search='" + search + '\'' +
                    ", from=" + from +
                    ", to=" + to +
                    '}';
        }

        /**
         * An unset mailboxIdccaa is passed to the filter as "_ALL_".
         */
        public static class Builder {

            /**
             * Stays null unless set, and buildWhere treats null like an empty search.
             */
            private String search;
            @Nullable
            private Contact filterContact;
            @Nullable
            private LocalDate from;
            @Nullable
            private LocalDate to;
            private String mailboxIdccaa = "_ALL_";
            /**
             * setFileTypes replaces this collection rather than copying it. The Filter constructor
             * copies its elements into the Filter's own list, so later changes to the passed
             * collection do not reach a Filter that was already created.
             */
            private Collection<FileType> fileTypes = new ArrayList<>();

            public Builder setSearch(String search) {
                this.search = search;
                return this;
            }

            public Builder setFilterContact(@Nullable Contact filterContact) {
                this.filterContact = filterContact;
                return this;
            }

            public Builder setFrom(@Nullable LocalDate from) {
                this.from = from;
                return this;
            }

            public Builder setTo(@Nullable LocalDate to) {
                this.to = to;
                return this;
            }

            public Builder setFileTypes(Collection<FileType> fileTypes) {
                this.fileTypes = fileTypes;
                return this;
            }


            public Builder setMailboxIdccaa(String mailboxIdccaa) {
                this.mailboxIdccaa = mailboxIdccaa;
                return this;
            }

            public Filter createFilter() {
                return new Filter(search, filterContact, from, to, fileTypes, mailboxIdccaa);
            }
        }
    }


    /**
     * The user_id clause is built every time, even for a null account id. Arguments are evaluated
     * left to right, so clauses are created on the shared Where in this order: account, search,
     * file types, contact, single address, from date, to date, mailbox.
     */
    public void buildWhere(final @Nullable String loggedInAccountId,
                           final Where<Attachment, String> where,
                           final Filter filter) throws SQLException {

        // The search matches anywhere in the attachment column, so "inv" becomes LIKE '%inv%'. Any
        // % or _ typed in the search keeps its LIKE wildcard meaning.
        CccBaseDaoImpl.andIfNotNull(
                where.eq("user_id", loggedInAccountId),
                filter.search == null || filter.search.isEmpty()
                        ? null
                        : where.like("attachment", "%" + filter.search + "%"),
                addFileTypesFilter(where, filter.fileTypes),
                filter.filterContact == null
                        ? null
                        : getFilterByEmails(where, filter.filterContact.getEmailsList()),
                filter.filterContactEmailAddress == null
                        ? null
                        : getFilterByEmails(where, Arrays.asList(filter.filterContactEmailAddress)),
                addDateRange(where, filter.from, true),
                addDateRange(where, filter.to, false),
                "_ALL_".equals(filter.mailboxIdccaa)
                    ? null
                    : where.eq("mailbox_idccaa", filter.mailboxIdccaa)
        );
    }

    /**
     * Builds one sender_email equality per address, so a contact with two addresses a and b yields
     * sender_email = a OR sender_email = b once orIfNotNull combines them. A failing eq is logged
     * and leaves null in that slot of the list.
     */
    private @Nullable Where<Attachment, String> getFilterByEmails(final Where<Attachment, String> where,
                                                                  final List<ContactEmailAddress> emailsList)
            throws SQLException {
        List<Where<Attachment, String>> emailWhereList = Collections.transform(emailsList,
            new Transformer<ContactEmailAddress, Where<Attachment, String>>() {
                @Override
                public Where<Attachment, String> transform(ContactEmailAddress object) {
                    Where<Attachment, String> otherReceiverContactFilterWhere = null;
                    try {
                        otherReceiverContactFilterWhere = where.eq("sender_email", object.getEmail().getEmail());
                    } catch (SQLException e) {
                        Logger.e(TAG, e);
                    }
                    return otherReceiverContactFilterWhere;
                }
            }
        );
        return CccBaseDaoImpl.orIfNotNull(emailWhereList);
    }

    /**
     * With from true this gives receive_date >= the start of the day. With from false it gives
     * receive_date < the start of the next day, so a to date D covers all of D: a mail at 23:59 on
     * D passes, one at 00:00 on D+1 does not. Start of day uses Joda's default time zone, and a
     * null date returns null.
     */
    private Where<Attachment, String> addDateRange(final Where<Attachment, String> where,
                                                   final @Nullable LocalDate date,
                                                   final boolean from) throws SQLException {
        return date == null ? null : from
                ? where.ge("receive_date", date.toDateTimeAtStartOfDay())
                : where.lt("receive_date", date.plusDays(1).toDateTimeAtStartOfDay());
    }

    /**
     * Matches names ending in an extension: each string e from getExtensions becomes attachment
     * LIKE '%e', and these clauses are OR'd through orIfNotNull. A failing like is logged and
     * leaves null in its slot.
     */
    @Nullable Where<Attachment, String> addFileTypesFilter(final Where<Attachment, String> where,
                                                           final List<FileType> fileTypes)
            throws SQLException {
        return CccBaseDaoImpl.orIfNotNull(Collections.transform(getExtensions(fileTypes),
                new Transformer<String, Where<Attachment, String>>() {
                    @Override
                    public Where<Attachment, String> transform(String object) {
                        Where<Attachment, String> wherePart = null;
                        try {
                            wherePart = where.like("attachment", "%" + object);
                        } catch (SQLException e) {
                            Logger.e(TAG, e);
                        }
                        return wherePart;
                    }
                }));
    }

    /**
     * Flattens the extensions of every type in list order. An extension shared by two types is
     * kept twice, giving a repeated clause.
     */
    private Collection<String> getExtensions(List<FileType> fileTypes) {
        Collection<String> extensions = new LinkedList<>();
        for (FileType fileType : fileTypes) {
            extensions.addAll(fileType.getExtensions());
        }
        return extensions;
    }

}
