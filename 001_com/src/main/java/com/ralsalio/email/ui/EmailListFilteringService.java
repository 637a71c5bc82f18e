/*
 * Connects the email list's search box to contact autocomplete, UI updates and debounced list
 * reloads, and builds the local where-clauses and remote JSON queries for a search. Each text
 * change is paired with a SearchPhase computed from the previous and the current text. At STARTED,
 * the id of the last stored email for the current EmailLoadData is saved in lastEmails. At
 * FINISHED, that id is looked up again and passed to deleteAllEmailsAfter. Every change then
 * updates the UI, and the list reloads after one quiet second. SearchBy subclasses supply both the
 * SQL filter and the remote query string.
 */
package com.ralsalio.email.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsalio.CccGeneralException;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.ui.ContactsAutocompleteAdapter;
import com.ralsalio.data.Tup2;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Singleton;

import org.joda.time.LocalDate;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

@Singleton
public class EmailListFilteringService {
    public static final String TAG = EmailListFilteringService.class.getName();

    @Inject
    private CccDbHelper cccDbHelper;

    @Inject
    protected ContactsService contactsService;

    @Inject
    private EmailService emailService;

    @Inject
    protected ImageLoaderProvider imageLoaderProvider;

    /**
     * Android's setThreshold value: the dropdown starts suggesting once two characters are typed.
     */
    private final static int AUTOCOMPLETE_THRESHOLD = 2;

    /**
     * Email ids saved when a search starts, keyed by load data. Being a field of a singleton, it
     * is shared by every fragment that calls the public initSearchListener.
     */
    private HashMap<EmailLoadData, String> lastEmails = new HashMap<>();

    /**
     * Picking a suggestion runs a simple search on that contact's email address. A null item from
     * the adapter is ignored.
     */
    public void initSearchAutocompleteTextView(AutoCompleteTextView autoCompleteTextView, Context context, AbstractEmailListFragment abstractEmailListFragment, String mailboxIdCcaaa) {
        ContactsService.ContactFilterForComposeEmailAutocomplete contactFilterForComposeEmailAutocomplete = new ContactsService.ContactFilterForComposeEmailAutocomplete(cccDbHelper, mailboxIdCcaaa);
        ContactsAutocompleteAdapter adapter = new ContactsAutocompleteAdapter(context, contactFilterForComposeEmailAutocomplete, imageLoaderProvider, ContactsAutocompleteAdapter.RowColorType.LIGHT);
        autoCompleteTextView.setAdapter(adapter);
        autoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
            ContactEmailAddress contact = adapter.getItemObject(position);
            if (contact != null) {
                abstractEmailListFragment.showSimpleSearch(contact.getEmail().getEmail(), abstractEmailListFragment, autoCompleteTextView);
            }
        });
    }

    /**
     * searchBy is passed on as a supplier and is not evaluated here.
     */
    public PreparedQuery<Email> findEmailsQuery(EmailLoadData emailLoadData, Func0<SearchBy> searchBy) {
        return emailService.getEmailsPreparedQuery(emailLoadData.getEmailLoadType(), searchBy, emailLoadData.getMailboxIdccaa(),
                emailLoadData.getContactEmailAddress(), emailLoadData.getFolderId(), emailLoadData.getFolderTehnicalName(), emailLoadData.getEmailsId());
    }

    /**
     * @param loadingProgressFooterView if null won't show loading view at bottom
     */
    public void initSearchListener(@Nullable LinearLayout loadingProgressFooterView, AbstractEmailListFragment abstractEmailListFragment) {
        // Items are ignored and errors are logged under the fragment's TAG. emailLoadData is read
        // through a lambda at each phase change, so a later change of the fragment's load data is
        // picked up.
        initSearchListener(lastEmails, RxTextView.textChanges(abstractEmailListFragment.searchBox),
                (text) -> onTextChanged(text, loadingProgressFooterView, abstractEmailListFragment.getEmailListAdapter(),
                        abstractEmailListFragment.getSearchBy(), abstractEmailListFragment.searchBox, abstractEmailListFragment,
                        abstractEmailListFragment.removeTextButton),
                (text) -> abstractEmailListFragment.emailPagedDataLoader.reloadFromFirstPage(), () -> abstractEmailListFragment.emailLoadData
        ).subscribe(new NoAction(), new LogErrorAction(AbstractEmailListFragment.TAG));
    }

    /**
     * Takes the text source and its actions as parameters. The leading map tags each text with
     * NOCHANGES, but scan replaces that tag with SearchPhase.get(previous text, new text). Because
     * RxJava 1 scan emits its seed first, an extra ("", NOCHANGES) item passes through the
     * pipeline, reaching the UI action and, after the debounce, a reload. Debounce forwards only
     * the last text after one second without changes: typing "abc" quickly causes one reload.
     * Without a scheduler, debounce emits on RxJava's computation scheduler, so the reload
     * function runs there.
     */
    Observable<List<Email>> initSearchListener(Map<EmailLoadData, String> lastEmails, Observable<CharSequence> textChangesObservable, Action1<CharSequence> applyTextChangeToUi, Func1<CharSequence, Observable<? extends List<Email>>> reloadToDbFromFirstPageFunc, Func0<EmailLoadData> emailLoadDataFunc) {
        return textChangesObservable
                .map(charSequence -> new Tup2<CharSequence, AbstractEmailListFragment.SearchPhase>(charSequence, AbstractEmailListFragment.SearchPhase.NOCHANGES))
                .scan(new Tup2<CharSequence, AbstractEmailListFragment.SearchPhase>("", AbstractEmailListFragment.SearchPhase.NOCHANGES),
                        (p1, tup2) -> new Tup2<CharSequence, AbstractEmailListFragment.SearchPhase>(tup2.obj1, AbstractEmailListFragment.SearchPhase.get(p1.obj1, tup2.obj1)))
                .flatMap(saveRestore(lastEmails, emailLoadDataFunc))
                .map(p -> p.obj1)
                .doOnNext(applyTextChangeToUi)
                .debounce(1, TimeUnit.SECONDS)
                .flatMap(reloadToDbFromFirstPageFunc);
    }

    /**
     * The adapter is filtered before its count is read. With fewer than 10 rows the footer becomes
     * INVISIBLE, keeping its space; for example, 7 rows hide it and 10 show it.
     */
    public void onTextChanged(CharSequence s, LinearLayout footer, AbstractEmailListAdapter adapter,
                              Func0<SearchBy> searchByF, AutoCompleteTextView searchBox, Fragment fragment, CccIconTextView removeTextButton) {
        Logger.d(TAG, "afterTextChanged");
        String str = s.toString();
        adapter.filter();
        if (footer != null) {
            if (adapter.getCount() < 10)
                footer.setVisibility(View.INVISIBLE);
            else
                footer.setVisibility(View.VISIBLE);
        }

        SearchBy searchBy = searchByF.call();
        // Only a OneField search on FROM or TO gets contact suggestions. Any other search raises
        // the threshold out of reach.
        if (shouldEnableAutocomplete(searchBy))
            enableAutocomplete(searchBox, fragment);
        else
            disableAutocomplete(s, searchBox, fragment);
        // The remove-text button shows only while the box holds text.
        if (str.equals(""))
            removeTextButton.setVisibility(View.GONE);
        else
            removeTextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Side effects run synchronously when the phase item passes, before it moves on.
     * Observable.just then passes the item on unchanged, so NOCHANGES items only flow through.
     */
    @Nonnull
    private Func1<Tup2<CharSequence, AbstractEmailListFragment.SearchPhase>, Observable<Tup2<CharSequence, AbstractEmailListFragment.SearchPhase>>> saveRestore(Map<EmailLoadData, String> lastEmails, Func0<EmailLoadData> emailLoadDataFunc) {
        return charPhase -> {
            if (charPhase.obj2 == AbstractEmailListFragment.SearchPhase.STARTED)
                saveLastEmail(lastEmails, emailLoadDataFunc.call());
            if (charPhase.obj2 == AbstractEmailListFragment.SearchPhase.FINISHED)
                deleteEmailsAfterLast(lastEmails, emailLoadDataFunc.call());
            return Observable.just(charPhase);
        };
    }

    /**
     * If no last email is found or the query fails, the error is only logged and no entry is
     * written. Any earlier id stored under the same load data stays in the map.
     */
    private void saveLastEmail(Map<EmailLoadData, String> lastEmails, EmailLoadData emailLoadData) {
        try {
            Email lastEmail = cccDbHelper.getEmailDao().getLastEmail(emailLoadData);
            if (lastEmail == null)
                Logger.e(TAG, new CccGeneralException("cannot find last email for emailLoadData " + emailLoadData));
            else
                lastEmails.put(emailLoadData, lastEmail.getEmailId());
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * A missing or empty saved id is logged and nothing is deleted. The map entry is read but not
     * removed, so it stays until the next STARTED overwrites it.
     */
    private void deleteEmailsAfterLast(Map<EmailLoadData, String> lastEmails, EmailLoadData emailLoadData) {
        String emailId = lastEmails.get(emailLoadData);
        if (TextUtils.isEmpty(emailId)) {
            Logger.e(TAG, new CccGeneralException("Cannot revert emailId for " + emailLoadData + " from " + lastEmails));
            return;
        }
        // The saved id is resolved back to an Email within the same folder and mailbox, because
        // deleteAllEmailsAfter takes the entity.
        Email lastEmail = cccDbHelper.getEmailDao().getEmail(emailId, emailLoadData.getFolderId(),
                emailLoadData.getMailboxIdccaa());
        try {
            cccDbHelper.getEmailDao().deleteAllEmailsAfter(lastEmail, emailLoadData.getMailboxIdccaa(), emailLoadData.getFolderId());
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * No text length can reach Integer.MAX_VALUE, so the dropdown never filters.
     */
    private void disableAutocomplete(@Nonnull CharSequence s, AutoCompleteTextView searchBox, Fragment fragment) {
        Logger.d(TAG, "disableAutocomplete()");
        doSearchBoxActionIfActivityNotFinishing(() -> searchBox.setThreshold(Integer.MAX_VALUE), fragment, searchBox);
    }

    /**
     * Both checks happen when the runnable is posted, not when it runs. View.post runs it later on
     * the UI thread, and in any other case it is dropped.
     */
    private void doSearchBoxActionIfActivityNotFinishing(Runnable runnable, Fragment fragment, AutoCompleteTextView searchBox) {
        if (fragment.isAdded()) {
            if (!isActivityFinishing(fragment)) searchBox.post(runnable);
        }
    }

    /**
     * A fragment with no activity counts as not finishing.
     */
    private boolean isActivityFinishing(Fragment fragment) {
        Activity activity = fragment.getActivity();
        return activity != null && activity.isFinishing();
    }

    private void enableAutocomplete(AutoCompleteTextView searchBox, Fragment fragment) {
        Logger.d(TAG, "enableAutocomplete()");
        doSearchBoxActionIfActivityNotFinishing(new Runnable() {
            @Override
            public void run() {
                // The threshold is set before showDropDown so the dropdown uses the two-character
                // rule at once.
                searchBox.setThreshold(AUTOCOMPLETE_THRESHOLD);
                searchBox.showDropDown();
            }
        }, fragment, searchBox);
    }

    private boolean shouldEnableAutocomplete(SearchBy searchBy) {
        return searchBy instanceof SearchBy.OneField
                && (((SearchBy.OneField) searchBy).field.equals(SearchBy.OneField.Field.FROM)
                || ((SearchBy.OneField) searchBy).field.equals(SearchBy.OneField.Field.TO));
    }

    /**
     * A search criterion that yields both a local where-clause and the query string sent for
     * remote search.
     */
    public static abstract class SearchBy {
        @Nonnull
        public abstract Where<Email, String> buildWhereClause(Where<Email, String> where);

        @Nonnull
        public abstract String getRemoteSearchQuery();

        /**
         * Adds one LIKE '%search%' per column to the same Where and ORs them through orIfNotNull.
         * Example: FROM with "ann" gives sender_email LIKE '%ann%' OR sender_name LIKE '%ann%'. If
         * a LIKE fails, the unchanged where takes its place in the list.
         */
        static Where<Email, String> getEmailStringWhereByColumns(@Nonnull Where<Email, String> where, String search, List<String> searchColumns) {
            List<Where<Email, String>> whereList = Stream.of(searchColumns).map(column -> {
                Where<Email, String> columnWhere = where;
                try {
                    columnWhere = where.like(column, "%" + search + "%");
                } catch (SQLException e) {
                    Logger.e(TAG, e);
                }
                return columnWhere;
            }).collect(Collectors.toList());

            return CccBaseDaoImpl.orIfNotNull(whereList);
        }

        // Escapes backslashes and quotes so a value cannot break out of its JSON string
        static String escapeJson(String value) {
            // Backslashes are doubled first, so the backslashes added before quotes are not
            // doubled again. Example: a"b\ becomes a\"b\\.
            return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        // A value as a JSON string, or JSON null when there is none
        static String jsonString(Object value) {
            // Non-string values go through toString before escaping. The result includes its
            // surrounding quotes, while null stays unquoted.
            return value == null ? "null" : "\"" + escapeJson(value.toString()) + "\"";
        }

        /**
         * A single text matched against one group of columns.
         */
        public static class OneField extends SearchBy {
            /**
             * Each constant lists the database columns it searches, and ALL covers the columns of
             * the other three.
             */
            public enum Field {
                FROM("sender_email", "sender_name"),
                TO("tosearch"),
                SUBJECT("subject"),
                ALL("sender_email", "sender_name", "tosearch", "subject");

                private final List<String> searchColumns;

                Field(@Nonnull String... searchColumns) {
                    // The varargs array is copied into a new list held by the constant.
                    this.searchColumns = new ArrayList<>(searchColumns.length);
                    this.searchColumns.addAll(Arrays.asList(searchColumns));
                }
            }

            @Nonnull
            public final OneField.Field field;
            @Nonnull
            public final String search;

            public OneField(@Nonnull Field field, @Nonnull String search) {
                this.field = field;
                this.search = search;
            }

            @Override
            @Nonnull
            public Where<Email, String> buildWhereClause(@Nonnull Where<Email, String> where) {
                return getEmailStringWhereByColumns(where, search, field.searchColumns);
            }

            @Override
            @Nonnull
            public String getRemoteSearchQuery() {
                // An empty search gives "" instead of JSON. Otherwise the key is the enum
                // constant's name: FROM with "ann" gives {"FROM":"ann"}.
                return search.isEmpty() ? "" : "{\"" + field + "\":\"" + escapeJson(search) + "\"}";
            }
        }

        /**
         * Advanced search whose filled-in criteria are all combined with AND.
         */
        public static class FromDialog extends SearchBy {
            private final String from, to, subject, keyword;
            private final LocalDate fromDate, toDate;

            public FromDialog(@Nullable String from, @Nullable String to, @Nullable String subject, @Nullable String keyword, @Nullable LocalDate fromDate, @Nullable LocalDate toDate) {
                this.from = from;
                this.to = to;
                this.subject = subject;
                this.keyword = keyword;
                this.fromDate = fromDate;
                this.toDate = toDate;
            }

            @Nonnull
            @Override
            public Where<Email, String> buildWhereClause(Where<Email, String> where) {
                // Empty text fields and null dates pass null to andIfNotNull. The bounds take whole
                // days: from the start of fromDate to the end of toDate. If building fails, the
                // incoming where is returned unchanged.
                try {
                    where = CccBaseDaoImpl.andIfNotNull(
                            createWhereForColumns(where, from, OneField.Field.FROM.searchColumns),
                            createWhereForColumns(where, to, OneField.Field.TO.searchColumns),
                            createWhereForColumns(where, subject, OneField.Field.SUBJECT.searchColumns),
                            createWhereForColumns(where, keyword, Arrays.asList(Email.COLUMN_BODY, Email.COLUMN_BODY_CLEAR)),

                            fromDate == null ? null : where.ge("receive_date", fromDate.toDateTimeAtStartOfDay()),
                            toDate == null ? null : where.lt("receive_date", toDate.plusDays(1).toDateTimeAtStartOfDay()));
                } catch (SQLException e) {
                    Logger.e(TAG, e);
                }
                return where;
            }

            /**
             * Null or empty text yields null, so andIfNotNull leaves that criterion out.
             */
            @Nullable
            private Where<Email, String> createWhereForColumns(Where<Email, String> where, @Nullable String value, List<String> searchColumns) {
                return TextUtils.isEmpty(value) ? null : getEmailStringWhereByColumns(where, value, searchColumns);
            }

            /**
             * Unlike OneField, this never returns "". All six keys are always written, toDate
             * before fromDate, so a search with only from = "ann" gives
             * {"from":"ann","to":null,"subject":null,"keyword":null,"toDate":null,"fromDate":null}.
             */
            @Nonnull
            @Override
            public String getRemoteSearchQuery() {
                // Text values are escaped, the dates are written with LocalDate.toString, and a
                // missing value is JSON null.
                return "{" +
                        "\"from\":" + jsonString(from) +
                        ",\"to\":" + jsonString(to) +
                        ",\"subject\":" + jsonString(subject) +
                        ",\"keyword\":" + jsonString(keyword) +
                        ",\"toDate\":" + jsonString(toDate) +
                        ",\"fromDate\":" + jsonString(fromDate) +
                        "}";
            }
        }
    }
}
