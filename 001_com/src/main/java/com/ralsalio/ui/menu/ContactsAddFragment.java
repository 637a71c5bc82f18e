/*
 * Lets the user pick contact email addresses from a searchable, indexed list narrowed by provider
 * filter buttons, then hands the choice back to the hosting activity as a result. The list adapter
 * is given a query function that reads the search text and the selected filter buttons each time
 * it runs. A search text change or a filter button click re-runs the adapter's filter, and each
 * finished filter rebuilds the index sections. The add button returns all checked contacts plus
 * the request context read from the fragment arguments. closeActivityAndReturnResult returns one
 * contact without the request context.
 */
package com.ralsalio.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.button.ProximaNovaRegularButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.IndexableListView;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import javax.annotation.Nonnull;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Item clicks are routed here, but selection is held by the adapter's checked contact list and the
 * list's multiple-choice mode.
 */
public class ContactsAddFragment extends RoboFragment implements AdapterView.OnItemClickListener {
    public static final String TAG =
            ContactsAddFragment.class.getSimpleName();
    /**
     * Result extra key that holds either an ArrayList of checked addresses or a single
     * ContactEmailAddress, depending on which return path ran.
     */
    public static final String EXTRA_CONTACTS_EMAIL_ADDRESS = "EXTRA_CONTACTS_EMAIL_ADDRESS";
    public static final String EXTRA_CONTACTS = "EXTRA_NETWORK";
    /**
     * Argument key set by newInstance and also reused as the result extra key, so the same context
     * value goes back to the caller.
     */
    public static final String EXTRA_CONTACT_REQUEST_CONTEXT = "EXTRA_CONTACT_REQUEST_CONTEXT";
    public static final String EXTRA_SINGLE_SELECT_FOR_ATTACHMENT_FILTRE =
            "EXTRA_SINGLE_SELECT_FOR_ATTACHMENT_FILTRE";
    public static final String EXTRA_EMAILS_ONLY = "EXTRA_EMAILS_ONLY";
    @Inject
    private UserService userService;

    @Inject
    private ContactsService contactsService;

    @Inject
    private CccDbHelper cccDbHelper;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.add_button)
    private ProximaNovaRegularButton addButton;

    @InjectView(R.id.contact_list_groupe_icon)
    private CccIconButton allContactsButton;

    @InjectView(R.id.contact_list_google_icon)
    private CccIconButton googleButton;

    @InjectView(R.id.contact_list_menu_hearth_icon)
    private CccIconButton hearthButton;

    @InjectView(R.id.contact_list_menu_circle_wave_icon)
    private CccIconButton waveButton;

    @InjectView(R.id.contact_list_linkedin_icon)
    private CccIconButton linkedInButton;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.contact_list_add_to_chat_list)
    private IndexableListView listView;

    @InjectView(R.id.contact_list_menu_addressbook_icon)
    private CccIconButton addressBookButton;

    @InjectView(R.id.contact_list_add_to_chat_search_edit)
    private ProximaNovaLightEditText searchBox;
    @InjectView(R.id.contact_fragment_remove_text_button)
    protected CccIconTextView removeTextButton;

    @InjectView(R.id.search_icon)
    private CccIconTextView searchIcon;
    @InjectView(R.id.contact_list_add_to_chat_filter_linearlayout)
    private LinearLayout filtreLayout;

    /**
     * Starts empty; click handlers keep it in step with the toggled buttons, but getFilters reads
     * button selection rather than this set.
     */
    private HashSet<ContactListFragment.ContactProvidersFilter> contactProvidersFilterHashSet =
            new HashSet<ContactListFragment.ContactProvidersFilter>();
    private String singleSelect = "";

    public enum ContactsAddMod {
        SIMPLE, SINGLE
    }

    /**
     * The value chosen at creation is stored in the arguments and echoed back unchanged with the
     * result.
     */
    public enum ContactRequestContext {
        TO,
        CC,
        BCC,
        CCC,
        VCARD;
    }

    private ContactsAddAdapter adapter;

    private ContactRequestContext contactRequestContext;

    /**
     * Only the request context goes into the arguments; without this factory
     * getContactRequestContext finds no arguments and the add action cannot finish.
     */
    public static ContactsAddFragment newInstance(ContactRequestContext contactRequestContext) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CONTACT_REQUEST_CONTEXT, contactRequestContext);
        ContactsAddFragment fragment = new ContactsAddFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return getActivity().getLayoutInflater().inflate(
                R.layout.contact_list_add_to_chat, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call comes first so the @InjectView fields are filled before any of them are
        // used below.
        super.onViewCreated(view, savedInstanceState);
        Logger.i(TAG, "onViewCreated");
        setHasOptionsMenu(true);

        linkedInButton.setTypeface(getActivity());
        waveButton.setTypeface(getActivity());
        googleButton.setTypeface(getActivity());
        addressBookButton.setTypeface(getActivity());
        hearthButton.setTypeface(getActivity());
        allContactsButton.setTypeface(getActivity());
        searchBox.setTypeface(getActivity());
        searchIcon.setTypeface(getActivity());
        removeTextButton.setTypeface(getActivity());
        // The cast throws if the host is another activity type; the null check below only covers a
        // detached fragment.
        ContactsAddActivity activity = (ContactsAddActivity) getActivity();

        // Built once but evaluated per filter run, so each query sees the current search text and
        // button states rather than those at setup.
        final Func0<PreparedQuery<ContactEmailAddress>> getQueryFunction =
                new Func0<PreparedQuery<ContactEmailAddress>>() {
                    @Override
                    public PreparedQuery<ContactEmailAddress> call() {
                        // An empty search word is passed when the box is missing, so the query
                        // then matches on filters alone.
                        final String searchWord = searchBox != null ? searchBox.getText().toString() : "";
                        return contactsService.cccDbHelper.getContactEmailAddressDao()
                                .findContactsEmailsForContactListOrderByFirstNameAndLastName(
                                        contactsService.cccDbHelper.getContactsDao(),
                                        getFilters(),
                                        searchWord);
                    }
                };
        // Each provider button carries its filter enum as its tag; getFilters later turns selected
        // buttons back into filters through these tags.
        initButton(linkedInButton, ContactListFragment.ContactProvidersFilter.LINKEDIN);
        initButton(googleButton, ContactListFragment.ContactProvidersFilter.GOOGLE);
        initButton(addressBookButton, ContactListFragment.ContactProvidersFilter.ADDRESS_BOOK);
        initButton(hearthButton, ContactListFragment.ContactProvidersFilter.FAVORITES);
        initButton(waveButton, ContactListFragment.ContactProvidersFilter.CCC_CONTACTS);
        // All contacts starts selected, so the first query filters by ALL_CONTACTS only; this
        // button gets no toggle listener here.
        allContactsButton.setSelected(true);
        allContactsButton.setTag(ContactListFragment.ContactProvidersFilter.ALL_CONTACTS);
        if (activity != null) {
            // With a host activity its mode value is passed on; the other constructor is used when
            // getActivity() is null.
            adapter = new ContactsAddAdapter(getActivity(), getLoaderManager(), activity.getMod(),
                    ContactsAddFragment.this, getQueryFunction, listView,
                    new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // Runs after each asynchronous filter completes, so the index scroller
                            // matches the new result rows.
                            updateListSection();
                        }
                    });
        } else {
            adapter = new ContactsAddAdapter(getActivity(), getLoaderManager(), getQueryFunction,
                    listView,
                    new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            updateListSection();
                        }
                    });
        }
        // Fast scroll and the index scroller are turned on only after the adapter is set, since
        // sections come from its data.
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.showIndexScroller();

        // Clearing the text fires filterTextWatcher, which re-runs the adapter filter with an
        // empty search word.
        removeTextButton.setOnClickListener(v -> {
            searchBox.setText("");
        });
        title.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        addButton.setTypeface(getActivity());

        toolbar.setTitleTextColor(Color.WHITE);
        title.setText(getString(R.string.contacts));

        addButton.setOnClickListener(v -> {
            // Returns whatever is checked; with nothing checked the result still carries RESULT_OK
            // and the request context.
            getContactsAndReturnResult();
        });
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        navigationButton.setOnClickListener(v -> {
            // The exit animation is set right after finish() so it applies to this activity's
            // closing transition.
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_fom_left_20,
                    R.anim.slide_out_to_right_100);
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        // The filter bar is shown only while the search box has focus; losing focus also hides the
        // soft keyboard.
        searchBox.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                filtreLayout.setVisibility(View.VISIBLE);
            } else {
                filtreLayout.setVisibility(View.GONE);
                closeKeyBoard(searchBox);

            }
        });
        // This watcher only toggles the clear-text button; filtering is done by filterTextWatcher,
        // added separately below.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds at least one character,
                // e.g. "a" shows it and "" hides it.
                if (!s.toString().equals("") && s.toString() != null) {
                    removeTextButton.setVisibility(View.VISIBLE);
                } else {
                    removeTextButton.setVisibility(View.GONE);
                }
            }
        });
        listView.setOnItemClickListener(this);
        // Added here and removed in onDestroy, so the adapter is not filtered after the fragment
        // is destroyed.
        searchBox.addTextChangedListener(filterTextWatcher);
    }

    /**
     * Focus is cleared before hiding the keyboard; the window token ties the hide request to this
     * view's window.
     */
    public void closeKeyBoard(EditText viewToFocus) {
        viewToFocus.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewToFocus.getWindowToken(), 0);
    }


    /**
     * Toggles one provider filter. Example: with all contacts selected, clicking Google selects
     * it, deselects all contacts and leaves the set as {GOOGLE}; clicking Google again empties the
     * set, so all contacts is reselected and the set becomes {ALL_CONTACTS}.
     */
    private void initButton(CccIconButton button, ContactListFragment.ContactProvidersFilter contactProvidersFilter) {
        button.setTag(contactProvidersFilter);
        button.setOnClickListener(clickedButton -> {
            ContactListFragment.ContactProvidersFilter cf =
                    (ContactListFragment.ContactProvidersFilter) clickedButton.getTag();
            if (clickedButton.isSelected()) {
                clickedButton.setSelected(false);
                contactProvidersFilterHashSet.remove(cf);
                // No provider filter left: fall back to showing all contacts
                if (contactProvidersFilterHashSet.size() == 0) {
                    allContactsButton.setSelected(true);
                    contactProvidersFilterHashSet.add(ContactListFragment.ContactProvidersFilter.ALL_CONTACTS);
                }
            } else {
                // Selecting any provider deselects all contacts, so the two are never selected
                // together after a provider click.
                clickedButton.setSelected(true);
                allContactsButton.setSelected(false);
                contactProvidersFilterHashSet.remove(ContactListFragment.ContactProvidersFilter.ALL_CONTACTS);
                contactProvidersFilterHashSet.add(cf);
            }
            // Re-running the filter makes the query function read the new button states.
            adapter.filter();
        });
    }

    /**
     * Both calls are needed after data changes: sections are rebuilt first, then the scroller is
     * shown with them.
     */
    private void updateListSection() {
        listView.updateSections();
        listView.showIndexScroller();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        searchBox.removeTextChangedListener(filterTextWatcher);
    }
    private final TextWatcher filterTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        // Filtering on every keystroke; the query function reads the box text directly, so s
        // itself is not passed on.
        public void onTextChanged(@Nonnull CharSequence s, int start,int before, int count) {
            adapter.filter();
        }
    };

    /**
     * Builds the result intent. Contacts are added only when at least one is checked, but the
     * request context is always attempted.
     */
    private void getContactsAndReturnResult() {

        Intent intent = new Intent();
        if (adapter != null && !adapter.getCheckedContactList().isEmpty()) {
            ArrayList<ContactEmailAddress> contactList = adapter.getCheckedContactList();
            Logger.i(TAG, "Returning selected contacts " + contactList);
            intent.putExtra(EXTRA_CONTACTS_EMAIL_ADDRESS,
                    contactList);
        }
        // If the context cannot be read the error is logged and the activity stays open, since
        // setResult and finish are skipped.
        try {
            intent.putExtra(EXTRA_CONTACT_REQUEST_CONTEXT, getContactRequestContext());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.slide_in_fom_left_20,
                    R.anim.slide_out_to_right_100);
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "getContactsAndReturnResult", e);
        }
    }

    /**
     * Reads the context from the arguments once and caches it in the field; missing arguments
     * throw instead of returning null.
     */
    private ContactRequestContext getContactRequestContext() throws IllegalFragmentInstantiationException {
        if (contactRequestContext == null) {
            final Bundle arguments = getArguments();
            if (arguments == null) {
                throw new IllegalFragmentInstantiationException();
            }
            contactRequestContext = (ContactRequestContext) arguments.getSerializable(EXTRA_CONTACT_REQUEST_CONTEXT);
        }
        return contactRequestContext;
    }

    /**
     * Derives the active filters from button selection, not from contactProvidersFilterHashSet.
     * Example: with the heart and Google buttons selected the result is [FAVORITES, GOOGLE],
     * ordered by getFiltersButtonGroup.
     */
    private Collection<ContactListFragment.ContactProvidersFilter> getFilters() {

        Iterable<ContactListFragment.ContactProvidersFilter> contactFilters =
                Observable.from(getFiltersButtonGroup())
                        .filter(new Func1<CccIconButton, Boolean>() {
                            @Override
                            public Boolean call(CccIconButton cccIconButton) {
                                return cccIconButton.isSelected();
                            }
                        })
                        .map(new Func1<CccIconButton, ContactListFragment.ContactProvidersFilter>() {
                            @Override
                            public ContactListFragment.ContactProvidersFilter call(CccIconButton cccIconButton) {
                                return (ContactListFragment.ContactProvidersFilter) cccIconButton.getTag();
                            }
                        })
                        .toBlocking()
                        .toIterable();

        return Collections.iterToList(contactFilters);
    }

    /**
     * The order here fixes the order of filters handed to the query; the all contacts button is
     * first.
     */
    private Collection<CccIconButton> getFiltersButtonGroup() {

        return Arrays.asList(new CccIconButton[]{
                allContactsButton,
                addressBookButton,
                hearthButton,
                waveButton,
                linkedInButton,
                googleButton});
    }


    /**
     * Intentionally empty: taps check or uncheck rows through the list's multiple-choice mode, and
     * the add button reads those checks.
     */
    @Override
    public void onItemClick(@Nonnull AdapterView<?> adapterView, @Nonnull View view, int position, long id) {


    }

    /**
     * Single-contact return path: unlike getContactsAndReturnResult it puts one
     * ContactEmailAddress, not a list, and no request context.
     */
    public void closeActivityAndReturnResult(ContactEmailAddress contact) {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTACTS_EMAIL_ADDRESS, contact);
        Logger.d(TAG, "contact.get" + contact);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.slide_in_fom_left_20,
                R.anim.slide_out_to_right_100);
    }
}
