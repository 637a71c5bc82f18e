/*
 * Shows a searchable, indexed list of contacts that can be narrowed with provider toggle buttons,
 * and opens a contact's full profile in a side frame when tapped. The adapter's query function
 * ties it together: every text change, toggle click or initial selection calls adapter.filter(),
 * and the function then reads the current search text and the selected buttons. Each completed
 * filter refreshes the index sections and, the first time only, slides the content frame in.
 * Button selection state feeds the query, while a separate HashSet of filters is kept for the
 * hosting activity, which is expected to implement OnSelectedPositionsListener. onViewCreated must
 * keep its order, because later steps read tags and the adapter that earlier steps set up.
 */
package com.ralsalio.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.IndexableListView;
import com.ralsalio.util.Collections;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;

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
 * Expects a MainStartActivity as host, since several callbacks cast getActivity() to it without a
 * check; any other host fails with ClassCastException.
 */
public class ContactListFragment extends RoboFragment implements TitleFragment, AdapterView.OnItemClickListener {

    public static final String TAG = ContactListFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the initial ContactProvidersFilter;
     * getContactFilter reads it back.
     */
    public static String EXTRA_CONTACT_FILTER = "EXTRA_CONTACT_FILTER";
    @InjectView(R.id.contact_listview)
    private IndexableListView listView;
    @Inject
    private ContactsService contactsService;
    @InjectView(R.id.contact_list_menu_addressbook_icon)
    private CccIconButton addressBookButton;
    @InjectView(R.id.contact_list_google_icon)
    private CccIconButton googleButton;
    @InjectView(R.id.contact_list_menu_hearth_icon)
    private CccIconButton hearthButton;
    @InjectView(R.id.contact_list_menu_circle_wave_icon)
    private CccIconButton waveButton;
    @InjectView(R.id.contact_list_linkedin_icon)
    private CccIconButton linkedInButton;
    @InjectView(R.id.contact_list_groupe_icon)
    private CccIconButton allContactsButton;
    @InjectView(R.id.contact_list_filter_linearlayout)
    private LinearLayout filtreLayout;
    @InjectView(R.id.search_icon)
    private CccIconTextView searchIcon;
    @InjectView(R.id.search_edit)
    private ProximaNovaLightEditText searchBox;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;
    @InjectView(R.id.navigation_button)
    protected CccIconButton navigationButton;
    @InjectView(R.id.title_text)
    protected ProximaNovaLightTextView title;
    @InjectView(R.id.contact_fragment_remove_text_button)
    protected CccIconTextView removeTextButton;
    /**
     * Receives the filter set after each filter button click.
     */
    private OnSelectedPositionsListener onSelectedPositionsListener;

    /**
     * True until animationLeftSideRightFragment has run once, so the slide-in plays only once per
     * fragment instance.
     */
    protected boolean firstCreate = true;
    /**
     * Filters reported to the listener after each toggle click, kept non-empty by falling back to
     * ALL_CONTACTS. The query does not read this set; it reads button selection through
     * getFilters.
     */
    private HashSet<ContactProvidersFilter> contactProvidersFilterHashSet = new HashSet<>();

    private ContactsAdapter adapter;

    /**
     * Null until the first filter completes; onFilterComplete treats null as the trigger for the
     * one-time slide-in.
     */
    private Animation slide;

    private DrawerLayout drawerLayout;

    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every text change re-runs the query, and the query function reads the box's current
            // text each time.
            adapter.filter();
        }
    };

    public ContactListFragment() {
        Logger.e(TAG, "<init>");
    }

    /**
     * Called after each completed filter so the index letters match the new result set.
     */
    private void updateListSection() {
        listView.updateSections();
        listView.showIndexScroller();
    }

    /**
     * The filter travels in the arguments bundle, so it survives re-creation of the fragment,
     * which a constructor argument would not.
     */
    public static ContactListFragment newInstance(ContactProvidersFilter contactProvidersFilter) {
        final ContactListFragment contactListFragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CONTACT_FILTER, contactProvidersFilter);
        contactListFragment.setArguments(bundle);
        return contactListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MainStartActivity activity = (MainStartActivity) getActivity();
        // Opens the navigation drawer once after login and then clears the flag so later creations
        // leave it closed; if there is no drawer, the flag stays set and only an error is logged.
        if (activity != null && activity.isFirstStartAfterLogin()) {
            DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
            if (drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.START);
                activity.setFirstStartAfterLogin(false);
            } else
                Logger.e(TAG, "Could not find drawerLayout in current activity");
        }


    }

    /**
     * Throws when the fragment was created without arguments, for example through the public
     * constructor instead of newInstance.
     */
    @Nonnull
    private ContactProvidersFilter getContactFilter() throws IllegalFragmentInstantiationException {
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalFragmentInstantiationException();
        }
        ContactProvidersFilter contactProvidersFilter = (ContactProvidersFilter) bundle.getSerializable(EXTRA_CONTACT_FILTER);
        Logger.d(TAG, "contactNetwork = " + contactProvidersFilter);
        return contactProvidersFilter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_gone_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.e(TAG, "onViewCreated");

        setHasOptionsMenu(true);
        ((MainStartActivity) getActivity()).setIdOpenedQuickViewDrawerOrIdContactList(R.id.content_frame);


        linkedInButton.setTypeface(getActivity());
        waveButton.setTypeface(getActivity());
        googleButton.setTypeface(getActivity());
        addressBookButton.setTypeface(getActivity());
        hearthButton.setTypeface(getActivity());
        allContactsButton.setTypeface(getActivity());

        searchBox.setTypeface(getActivity());
        searchIcon.setTypeface(getActivity());
        removeTextButton.setTypeface(getActivity());
        title.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        title.setText(getString(R.string.contacts));

        // The provider buttons are visible only while the search box has focus.
        searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    filtreLayout.setVisibility(View.VISIBLE);
                } else {
                    filtreLayout.setVisibility(View.GONE);
                }
            }
        });
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {
                ((MainStartActivity) getActivity()).openMenu();
            }
        });

        searchBox.addTextChangedListener(filterTextWatcher);
        // Tags must be set before setSelectedButton and getFilters run, because both identify a
        // button's filter by its tag.
        initButton(linkedInButton, ContactProvidersFilter.LINKEDIN);
        initButton(googleButton, ContactProvidersFilter.GOOGLE);
        initButton(addressBookButton, ContactProvidersFilter.ADDRESS_BOOK);
        initButton(hearthButton, ContactProvidersFilter.FAVORITES);
        initButton(waveButton, ContactProvidersFilter.CCC_CONTACTS);

        // All contacts starts selected and stays that way if the arguments are missing and
        // setSelectedButton is skipped.
        allContactsButton.setSelected(true);
        allContactsButton.setTag(ContactProvidersFilter.ALL_CONTACTS);
        // Must exist before setSelectedButton below, which calls adapter.filter().
        adapter =
                new ContactsAdapter(getActivity(), getLoaderManager(), new Func0<PreparedQuery<Contact>>() {
                    @Nonnull
                    @Override
                    public PreparedQuery<Contact> call() {
                        // Read at query time, so each filter uses the text currently in the box;
                        // if the view is absent, the search string is empty.
                        String filter = (searchBox != null ?
                                searchBox.getText().toString() : "");
                        // getFilters lists the filters of selected buttons in button-group order,
                        // for example [ADDRESS_BOOK, GOOGLE] when those two are on.
                        return contactsService.searchForContacts(filter, getFilters(), false);
                    }

                }, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // Sections are refreshed after every filter, but the slide-in starts only
                        // while slide is still null, that is after the first result.
                        updateListSection();
                        if (slide == null) {
                            animationLeftSideRightFragment();
                        }
                    }
                });
        // Selects the button matching the argument filter and runs the first query. Without
        // arguments, the error is only logged, All contacts stays selected and this call starts no
        // query.
        try {
            setSelectedButton(getContactFilter());
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, e);
        }
        listView.setAdapter(adapter);

        listView.setFastScrollEnabled(true);
        listView.showIndexScroller();
        listView.setOnItemClickListener(this);

        // All contacts is exclusive: it clears every provider button and resets the set to just
        // ALL_CONTACTS before re-querying.
        allContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectAllButton();
                allContactsButton.setSelected(true);
                contactProvidersFilterHashSet.clear();
                contactProvidersFilterHashSet.add(ContactProvidersFilter.ALL_CONTACTS);
                onSelectedPositionsListener.onSelectedPositions(contactProvidersFilterHashSet);
                adapter.filter();
            }
        });
    }

    /**
     * Wires a provider button as a toggle. For example, with only All selected, tapping Google
     * selects it, deselects All and makes the set {GOOGLE}. Tapping Google again empties the set,
     * so All is re-selected and the set becomes {ALL_CONTACTS}. In both cases the listener is told
     * and the list is re-filtered.
     */
    private void initButton(final CccIconButton iconButton, ContactProvidersFilter contactProvidersFilter) {
        iconButton.setTag(contactProvidersFilter);
        iconButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                // The filter comes from the tag set above, so one listener body serves every
                // provider button.
                final ContactProvidersFilter cf = (ContactProvidersFilter) v.getTag();

                if (v.isSelected()) {
                    v.setSelected(false);
                    contactProvidersFilterHashSet.remove(cf);
                    // The set is never left empty: removing the last provider falls back to
                    // ALL_CONTACTS.
                    if (contactProvidersFilterHashSet.size() == 0) {
                        allContactsButton.setSelected(true);
                        contactProvidersFilterHashSet.add(ContactProvidersFilter.ALL_CONTACTS);
                    }
                    onSelectedPositionsListener.onSelectedPositions(contactProvidersFilterHashSet);
                } else {
                    v.setSelected(true);
                    allContactsButton.setSelected(false);
                    contactProvidersFilterHashSet.remove(ContactProvidersFilter.ALL_CONTACTS);
                    contactProvidersFilterHashSet.add(cf);
                    onSelectedPositionsListener.onSelectedPositions(contactProvidersFilterHashSet);
                }

                adapter.filter();
            }
        });
    }

    private void unselectAllButton() {
        allContactsButton.setSelected(false);
        linkedInButton.setSelected(false);
        googleButton.setSelected(false);
        addressBookButton.setSelected(false);
        hearthButton.setSelected(false);
        waveButton.setSelected(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher so later text changes no longer call adapter.filter().
        searchBox.removeTextChangedListener(filterTextWatcher);
    }

    @Override
    public int getTitleResource() {
        return R.string.contacts;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the adapter from the clicked list, not the field, shows the chosen contact's
        // profile in the right-hand frame, and then sends the ACTION_OPEN_FULL_PROFILE broadcast.
        ContactsAdapter adapter = (ContactsAdapter) parent.getAdapter();
        FullProfileFragment fragmentProfileFull = FullProfileFragment.newInstance(adapter.getItemObject(position));
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.email_swipe_content_frame_right_fragment, fragmentProfileFull).commit();
        getActivity().sendBroadcast(new Intent("ACTION_OPEN_FULL_PROFILE"));
    }

    /**
     * Derives the active filters from which buttons are selected, not from
     * contactProvidersFilterHashSet; toBlocking().toIterable() turns the synchronous Observable
     * into a list at once.
     */
    private Collection<ContactProvidersFilter> getFilters() {
        return Collections
                .iterToList(
                        Observable.from(getFiltersButtonGroup())
                                .filter(new Func1<CccIconButton, Boolean>() {
                                    @Override
                                    public Boolean call(CccIconButton cccIconButton) {
                                        return cccIconButton.isSelected();
                                    }
                                })
                                .map(new Func1<CccIconButton, ContactProvidersFilter>() {
                                    @Override
                                    public ContactProvidersFilter call(CccIconButton cccIconButton) {
                                        return (ContactProvidersFilter) cccIconButton.getTag();
                                    }
                                })
                                .toBlocking()
                                .toIterable()
                );
    }

    /**
     * Selects exactly the button whose tag equals the given filter and re-queries. A filter with
     * no button, such as FACEBOOK, leaves every button unselected, so getFilters then returns an
     * empty list.
     */
    private void setSelectedButton(@Nonnull final ContactProvidersFilter contactProvidersFilter) {
        unselectAllButton();
        Collection<CccIconButton> filtersButtons = getFiltersButtonGroup();
        for (CccIconButton filterButton : filtersButtons) {
            if (contactProvidersFilter.equals(filterButton.getTag()))
                filterButton.setSelected(true);
            else filterButton.setSelected(false);
        }
        adapter.filter();
    }

    /**
     * Fixed order of all six filter buttons; getFilters returns filters in this order.
     */
    private Collection<CccIconButton> getFiltersButtonGroup() {
        return Arrays.asList(
                allContactsButton,
                addressBookButton,
                hearthButton,
                waveButton,
                linkedInButton,
                googleButton);
    }

    /**
     * Makes the content frame visible and slides it in, handing the same animation to the activity
     * and to the menu fragment.
     */
    public void animationLeftSideRightFragment() {

        if (firstCreate) {
            final FrameLayout view = (FrameLayout) getActivity().findViewById(R.id.content_frame);

            slide = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_in_from_right_30);
            final MainStartActivity mainActivity = ((MainStartActivity) getActivity());
            mainActivity.setAnim(slide);
            view.setVisibility(View.VISIBLE);
            mainActivity.getMailsMenuFragment().showContentAnimated(view, slide);
            view.startAnimation(slide);
            firstCreate = false;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host does not implement the interface, only an error is logged and the listener
        // stays null.
        try {
            onSelectedPositionsListener = (OnSelectedPositionsListener) activity;
        } catch (ClassCastException e) {
            Logger.e(TAG, "OnViewFragmentCloseListener not implemented by " + activity, e);
        }
    }

    /**
     * Values stored as button tags and in the arguments bundle; FACEBOOK has no button in this
     * fragment.
     */
    public enum ContactProvidersFilter {
        ALL_CONTACTS,
        ADDRESS_BOOK,
        FAVORITES,
        CCC_CONTACTS,
        FACEBOOK,
        LINKEDIN,
        GOOGLE
    }

    /**
     * Receives the fragment's own set object, so later clicks change what the listener holds.
     */
    public interface OnSelectedPositionsListener {
        void onSelectedPositions(HashSet<ContactProvidersFilter> positions);
    }
}
