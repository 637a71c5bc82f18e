/*
 * Shows a drawer menu of six contact filter buttons and puts a contact list for the chosen filter
 * into the activity's content frame. onViewCreated wires up the views, then opens the all-contacts
 * list. A click on a filter is taken only once the host activity reports its animations have
 * ended. The content frame then slides out, and when that animation ends the new SwipeFragment is
 * added to the frame. That fragment is also recorded on MainStartActivity and in this fragment,
 * and that shared record decides which fragment is removed on the next switch.
 */
package com.ralsalio.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsalio.email.ui.SwipeFragment;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.settings.SettingsActivity;
import com.tordetra.cc.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import roboguice.inject.InjectView;

import static com.ralsalio.ui.menu.ContactListFragment.ContactProvidersFilter.ADDRESS_BOOK;
import static com.ralsalio.ui.menu.ContactListFragment.ContactProvidersFilter.ALL_CONTACTS;
import static com.ralsalio.ui.menu.ContactListFragment.ContactProvidersFilter.CCC_CONTACTS;
import static com.ralsalio.ui.menu.ContactListFragment.ContactProvidersFilter.FAVORITES;
import static com.ralsalio.ui.menu.ContactListFragment.ContactProvidersFilter.GOOGLE;
import static com.ralsalio.ui.menu.ContactListFragment.ContactProvidersFilter.LINKEDIN;

/**
 * The title comes from getTitleResource; the MainStartActivity behaviour relied on here comes from
 * the host activity, so every cast below assumes that activity type.
 */
public class ContactsMenuFragment extends MyInfoMenuFragment implements TitleFragment {

    public static final String TAG = ContactsMenuFragment.class.getSimpleName();

    /**
     * Created only on demand by getContactListFragment, always with the all-contacts filter; the
     * filter buttons build SwipeFragments instead.
     */
    private ContactListFragment contactListFragment;
    /**
     * Null until the first slide animation ends, so onBackPressed returns false before then.
     */
    private SwipeFragment swipeFragment;

    private MainStartActivity activity;
    private DrawerLayout drawerLayout;
    /**
     * The closeDrawer flag from the latest showRightTiltedFragment call: false after the initial
     * open, true after any filter click.
     */
    private boolean closeDrawer;

    @InjectView(R.id.contacts_menu_all_contacts_button) private LinearLayout allContactsButton;
    @InjectView(R.id.contacts_menu_all_contacts_icon) private CccIconTextView allContactsIcon;
    @InjectView(R.id.contacts_menu_all_contacts_text) private ProximaNovaLightTextView allContactsText;

    @InjectView(R.id.contacts_menu_favorites_button) private LinearLayout favoritesButton;
    @InjectView(R.id.contacts_menu_favorites_icon) private CccIconTextView favoritesIcon;
    @InjectView(R.id.contacts_menu_favorites_text) private ProximaNovaLightTextView favoritesText;

    @InjectView(R.id.contacts_menu_address_book_button) private LinearLayout addressBookButton;
    @InjectView(R.id.contacts_menu_address_book_icon) private CccIconTextView addressBookIcon;
    @InjectView(R.id.contacts_menu_address_book_text) private ProximaNovaLightTextView addressBookText;

    @InjectView(R.id.contacts_menu_ccc_contacts_button) private LinearLayout cccContactsButton;
    @InjectView(R.id.contacts_menu_ccc_contacts_icon) private CccIconTextView cccContactsIcon;
    @InjectView(R.id.contacts_menu_ccc_contacts_text) private ProximaNovaLightTextView cccContactsText;

    @InjectView(R.id.contacts_menu_google_button) private LinearLayout googleButton;
    @InjectView(R.id.contacts_menu_google_icon) private CccIconTextView googleIcon;
    @InjectView(R.id.contacts_menu_google_text) private ProximaNovaLightTextView googleText;

    @InjectView(R.id.contacts_menu_linkedin_button) private LinearLayout linkedInButton;

    @InjectView(R.id.contacts_menu_linkedin_icon)
    private CccIconTextView linkedInIcon;
    @InjectView(R.id.contacts_menu_linkedin_text)
    private ProximaNovaLightTextView linkedInText;

    @InjectView(R.id.settings_button)
    private CccIconButton settingsButton;

    @InjectView(R.id.contact_menu_righ_tilted_fragment_overlay)
    private View rightTiltedFragmentOverlay;

    public static ContactsMenuFragment newInstance() { return new ContactsMenuFragment(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_contacts_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Logger.i(TAG, "onViewCreated");

        // Called before any injected view field below is touched.
        super.onViewCreated(view, savedInstanceState);

        activity = (MainStartActivity) getActivity();
        // Used only by the overlay click listener, which closes every drawer.
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);

        settingsButton.setTypeface(getActivity());

        allContactsIcon.setTypeface(getActivity());
        favoritesIcon.setTypeface(getActivity());
        addressBookIcon.setTypeface(getActivity());
        cccContactsIcon.setTypeface(getActivity());
        googleIcon.setTypeface(getActivity());
        linkedInIcon.setTypeface(getActivity());

        allContactsText.setTypeface(getActivity());
        favoritesText.setTypeface(getActivity());
        addressBookText.setTypeface(getActivity());
        cccContactsText.setTypeface(getActivity());
        googleText.setTypeface(getActivity());
        linkedInText.setTypeface(getActivity());

        // Matches the ALL_CONTACTS list opened at the end of this method, so selection and content
        // agree from the start.
        allContactsButton.setSelected(true);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                Intent i = new Intent(getActivity(), SettingsActivity.class);
                startActivity(i);
            }
        });

        // Each button is tagged with its filter here, which is what updateContactFilters later
        // matches against.
        initFilterButton(allContactsButton, ALL_CONTACTS);
        initFilterButton(addressBookButton, ADDRESS_BOOK);
        initFilterButton(favoritesButton, FAVORITES);
        initFilterButton(cccContactsButton, CCC_CONTACTS);
        initFilterButton(linkedInButton, LINKEDIN);
        initFilterButton(googleButton, GOOGLE);

        // First open: closeDrawer false and isFirstOpen true, so the drawer lock and overlay
        // listener are set up but the menu is not closed.
        openContactListFragment(ALL_CONTACTS, false, true);
    }

    private void initFilterButton(final LinearLayout filterButton, final ContactListFragment.ContactProvidersFilter filter) {
        filterButton.setTag(filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { startNewFilter(filter, filterButton); }
        });
    }

    private void startNewFilter(ContactListFragment.ContactProvidersFilter contactProvidersFilter, LinearLayout button) {
        // Clicks that arrive while an animation is still running are dropped, so two slide-outs
        // and fragment swaps never overlap.
        if(getMainStartActivity().hasEndedAnimations()) {
            // A filter click passes isFirstOpen false, so it skips the lock and overlay setup and
            // goes straight to the slide.
            openContactListFragment(contactProvidersFilter, true, false);
            // Clearing all six before selecting the clicked one leaves exactly one button
            // selected.
            unselectAllContacts();
            button.setSelected(true);
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.contacts;
    }

    public ContactListFragment getContactListFragment() {
        if(contactListFragment == null) {
            contactListFragment = ContactListFragment.newInstance(ALL_CONTACTS);
        }
        return contactListFragment;
    }


    /**
     * Builds a fresh SwipeFragment for the filter on every call, even if the same filter is
     * already shown.
     */
    public void openContactListFragment(ContactListFragment.ContactProvidersFilter contactProvidersFilter, boolean closeDrawer, boolean isFirstOpen) {
        Logger.d(TAG, "openDrawer openAttachmentFragment contactNetwork = " + contactProvidersFilter);
        SwipeFragment fragment = SwipeFragment.newInstance(contactProvidersFilter);
        openContactListFragment(fragment, closeDrawer, isFirstOpen);
    }

    private void openContactListFragment(final SwipeFragment fragment, boolean closeDrawer, boolean isFirstOpen) {

        // Only on first open: this calls lockOpenedDrawer(false), optionally closes the menu and
        // makes a click on the overlay close the drawers.
        if(isFirstOpen) {
            Activity activity = getActivity();
            // getActivity() is null once the fragment is detached, so this setup is skipped in
            // that case.
            if(activity != null) {
                ((MainStartActivity) getActivity()).lockOpenedDrawer(false);
                if (closeDrawer) {
                    ((MainStartActivity) activity).closeMenu();
                }
                rightTiltedFragmentOverlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.closeDrawers();
                    }
                });
            }
        }

        // Only starts the animation; the fragment is added later, in onAnimationEnd.
        showRightTiltedFragment(fragment, closeDrawer);

        MainStartActivity activity = (MainStartActivity) getActivity();

        if(activity != null) {
            // Set right away, before the animation ends and before the fragment is actually in the
            // content frame.
            activity.setEmailOpenedInRightFragment(true);
        }
    }

    public void showRightTiltedFragment(final SwipeFragment fragment, boolean closeDrawer) {

        this.closeDrawer = closeDrawer;

        Logger.d(TAG, "showRightTiltedFragment fragment " + fragment);

        // This content frame is both the view that slides out and hides and the container the new
        // fragment is added to.
        final FrameLayout frameLayout = (FrameLayout) getActivity().findViewById(R.id.content_frame);

        animationRightSideRightFragment(frameLayout, fragment);

        Logger.d(TAG, "showRightTiltedFragment add(R.id.content_frame, fragment)");
    }

    /**
     * Loads the slide-out animation and hands it to the activity. When it ends, the old right
     * fragment is swapped for the given one and the new fragment is stored.
     */
    public void animationRightSideRightFragment(final View view, final SwipeFragment fragment) {

        // load the animation
        Animation animSlide = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_to_right_30);

        final MainStartActivity mainActivity = (MainStartActivity) getActivity();
        mainActivity.setAnim(animSlide);

        // set animation listener
        animSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {

                // hide your view after translation animation end
                view.setVisibility(View.GONE);
                // Read at animation end rather than captured earlier, so it is the activity
                // attached at that moment.
                FragmentActivity activity = getActivity();
                FragmentManager fm = activity.getSupportFragmentManager();
                // If a right fragment is already current, the activity's swipe fragment is removed
                // first, so successive filter clicks don't stack fragments in the frame.
                if(mainActivity.getCurrentRightTiltedFragment() != null){
                    ((MainStartActivity) getActivity()).getSwipeFragment().removeSwipeFragment();
                    Logger.d(TAG, "showRightTiltedFragment removed fragment from content frame");
                }
                // Recorded before the transaction, so the next switch finds this fragment as
                // current and removes it.
                mainActivity.setCurrentRightTiltedFragment(fragment);

                // commit() schedules the transaction, so the fragment is registered below before
                // its view exists.
                fm.beginTransaction().add(R.id.content_frame, fragment).commit();

                ((MainStartActivity) getActivity()).setSwipeFragment(fragment);
                swipeFragment = fragment;
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });
        // The listener is attached before the animation starts, so the end callback that swaps
        // fragments is not missed.
        view.startAnimation(animSlide);
    }

    /**
     * Clears the selected state of all six filter buttons.
     */
    private void unselectAllContacts() {
        for(LinearLayout filterLayout : getFiltersButtonGroup()) {
            filterLayout.setSelected(false);
        }
    }

    /**
     * Selects each button whose tag is in the set and clears the rest. For example, a set holding
     * FAVORITES and GOOGLE selects only favoritesButton and googleButton, and an empty set clears
     * all six.
     */
    public void updateContactFilters(HashSet<ContactListFragment.ContactProvidersFilter> contactProvidersFilterHashSet) {
        for(View button : getFiltersButtonGroup()) {
            if(contactProvidersFilterHashSet.contains(button.getTag())) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
    }

    private Collection<LinearLayout> getFiltersButtonGroup() {
        // A new fixed-order list of the six filter buttons is built on each call; the settings
        // button is not included.
        return Arrays.asList(allContactsButton, addressBookButton, favoritesButton, cccContactsButton, linkedInButton, googleButton);
    }

    public View getRightTiltedFragmentOverlay() {
        return rightTiltedFragmentOverlay;
    }

    public MainStartActivity getMainStartActivity() {
        return (MainStartActivity) getActivity();
    }

    public boolean onBackPressed() {
        // Gives the back press to the current swipe fragment; false when none has been shown yet,
        // otherwise whatever that fragment returns.
        return swipeFragment != null && swipeFragment.onBackPressed();
    }

    public SwipeFragment getSwipeFragment() {
        return swipeFragment;
    }

    /**
     * Returns the flag saved by the most recent showRightTiltedFragment call.
     */
    public boolean shouldCloseDrawerAterAnimationEnd() {
        return closeDrawer;
    }
}
