package com.ralsalio.ui.menu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;

import com.ralsalio.db.users.entity.Tutorial;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.menu.animation.FloatingMenuHandler;
import com.ralsalio.ui.tutorial.inbox.InboxTutorialCaruselActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Navigation drawer content. It shows one of the menu fragments, switched by the floating menu buttons:
 * 1. {@link MailsMenuFragment}
 * 2. {@link ContactsMenuFragment}
 * 3. {@link ChatsMenuFragment}
 *
 * Fragments selected from these menus are shown in the tilted right frame-layout.
 */
public class MenuDrawerContent extends RoboFragment {

	/**
	 * Full class name, not the simple one, so log tags differ from the SimpleName tags used by the
	 * sibling menu fragments.
	 */
	private static final String TAG = MenuDrawerContent.class.getName();

	/**
	 * Preference key remembering whether the user has already opened the drawer.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	@InjectView(R.id.background_layout)
	private FrameLayout backgroundLayout;

	private DrawerLayout drawerLayout;
	/**
	 * Whether the user has already opened the drawer
	 */
	private boolean mUserLearnedDrawer;
	private View fragmentContainerView;
	/**
	 * fragment currently shown (mails, chats, contacts)
	 */
	private Fragment currentlyShownMenuFragment;
	/**
	 * Contains the fragments which will be added in the frame-layout
	 */
	private Fragment currentlyShownTiltedRightFragment;
	/**
	 * Buttons of the floating menu
	 */
	@InjectView(R.id.first_button)
	private CccIconTextView firstButton;
	@InjectView(R.id.second_button)
	private CccIconTextView secondButton;
	@InjectView(R.id.third_button)
	private CccIconTextView thirdButton;
	/**
	 * Opens the chats menu.
	 */
	@InjectView(R.id.chats_button)
	private CccIconTextView chatsButton;
	/**
	 * Contains the text from the floating menu
	 */
	@InjectView(R.id.first_layout)
	private LinearLayout firstLayout;
	@InjectView(R.id.second_layout)
	private LinearLayout secondLayout;
	@InjectView(R.id.third_layout)
	private LinearLayout thirdLayout;
	@Inject
	private InputMethodManager inputMethodManager;
	private FloatingMenuHandler floatingMenuHandler;
	/**
	 * Fragment which contains the mail folders menu
	 */
	private MailsMenuFragment mailsMenuFragment;
	/**
	 * Fragment which contains the contacts menu
	 */
	private ContactsMenuFragment contactsMenuFragment;
	/**
	 * Fragment which contains the chats menu.
	 */
	private ChatsMenuFragment chatsMenuFragment;
	/**
	 * The drawer starts closed. Set in onDrawerClosed; cleared in onDrawerOpened only while this
	 * fragment is still added.
	 */
	private boolean closed = true;


	@Inject
	private PreferenceService preferenceService;
	private SlidingDrawer.OnDrawerCloseListener onDrawerCloseListener;
	private SlidingDrawer.OnDrawerOpenListener onDrawerOpenListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Defaults to false on first run; persisted as true the first time the drawer opens.
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);
	
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer_menu, container, false);
		return view;
    }

    @Override 
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
		firstButton.setTypeface(getActivity());
		secondButton.setTypeface(getActivity());
		thirdButton.setTypeface(getActivity());
		chatsButton.setTypeface(getActivity());
		chatsButton.setOnClickListener(v -> openChats());
		//set the view to be overlayed by the navigation drawer
		fragmentContainerView = getActivity().findViewById(R.id.menu_drawer_content);
		
		// The callbacks cast the host to MainStartActivity, so this fragment can only live in that
		// activity.
		floatingMenuHandler = new FloatingMenuHandler(firstButton,
				secondButton,
				thirdButton,
				firstLayout,
				secondLayout,
				thirdLayout,
				backgroundLayout,
				getActivity()){
			
			@Override
			protected void onClickMail() {
				((MainStartActivity)MenuDrawerContent.this.getActivity()).setFirstStartAfterLogin(true);
				if(!(currentlyShownMenuFragment instanceof MailsMenuFragment))
					openFoldersMenu();
			}

			@Override
			protected void onClickContact() {
				((MainStartActivity)MenuDrawerContent.this.getActivity()).setFirstStartAfterLogin(true);
				if(!(currentlyShownMenuFragment instanceof ContactsMenuFragment))
					openContacts();

			}
		};

		Logger.d(TAG, "onViewCreated ");
		// The mails menu is the initial menu whenever the view is (re)created.
		openFoldersMenu();
		
    }


	/*
	 * Fragment HandlingMethods
	 */
	/**
	 * Shows the mail folders menu
	 */
	public void openFoldersMenu(){
		Logger.d(TAG, "openFoldersMenu");
		// Created once and reused, so later calls detach/attach the same instance instead of
		// building a new one.
		if (mailsMenuFragment == null) { mailsMenuFragment=MailsMenuFragment.newInstance(); }
		showMenuFragment(mailsMenuFragment);
	}

	public void openContacts(){
		Logger.d(TAG, "openContacts");
		if (contactsMenuFragment == null) { contactsMenuFragment=ContactsMenuFragment.newInstance(); }
		showMenuFragment(contactsMenuFragment);
	}


	public void openChats(){
		Logger.d(TAG, "openChats");
		if (chatsMenuFragment == null) { chatsMenuFragment=ChatsMenuFragment.newInstance(); }
		showMenuFragment(chatsMenuFragment);
	}


	/**
	 * Attach or add fragment in the menu frame-layout
	 * @param fragment the menu fragment to show
     */
	private void showMenuFragment(Fragment fragment){
		Logger.d(TAG, "fragment.isDetached() = " + fragment.isDetached() + "|" + fragment.isAdded());
		// Three cases: detached means reattach, never added means add, and already added and
		// attached means no transaction at all. In every case only the current-fragment field is
		// updated.
		if(fragment.isDetached()) {
			if(currentlyShownMenuFragment != null){
				// Detaches whatever currently occupies content_menu_frame, looked up by id rather
				// than through currentlyShownMenuFragment. Each step is its own transaction,
				// committed in order.
				getActivity().getSupportFragmentManager().beginTransaction().detach(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_menu_frame)).commit();
			}

			getActivity().getSupportFragmentManager().beginTransaction()
					.attach(fragment)
					.commit();
		}else if(!fragment.isAdded()){
			if(currentlyShownMenuFragment != null){
				getActivity().getSupportFragmentManager().beginTransaction().detach(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_menu_frame)).commit();
			}
			// Inflate a new one
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.content_menu_frame, fragment)
					.commit();
		}
		currentlyShownMenuFragment = fragment;
	}


	/**
	 * Attach or add fragment in the tilted right frame-layout
	 * @param fragment the fragment to show
	 */
	private void showFragmentInTiltedRightFragment(Fragment fragment){
		Logger.e(TAG, "showFragmentInTiltedRightFragment " + "fragment " + fragment.getClass().getName() + " fragment dettached "
				+ fragment.isDetached() + " isAdded " + fragment.isAdded());
		// The previous fragment is always detached first, even when it is the one being shown.
		// Passing the same fragment again therefore detaches and reattaches it, which rebuilds its
		// view.
		if(currentlyShownTiltedRightFragment != null){
			getActivity().getSupportFragmentManager().beginTransaction().detach(currentlyShownTiltedRightFragment).commit();
		}
		// Fragments already known to the manager are attached; new ones are added to
		// content_frame.
		if(fragment.isDetached() || fragment.isAdded())
			getActivity().getSupportFragmentManager().beginTransaction()
					.attach(fragment)
					.commit();
		else{
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment)
					.commit();
		}
		currentlyShownTiltedRightFragment = fragment;

	}

	/**
	 * Display the email list in the frame-layout
	 */
	public void showEmailsInTiltedRightFragment() {
		Logger.i(TAG, "showEmailsInTiltedRightFragment");
		// Requires mailsMenuFragment to exist; openEmailsInTiltedRightFragment checks this before
		// calling.
		mailsMenuFragment.showEmailsInTiltedRightFragment(false);
	}

	/**
	 * Display the chats in the frame-layout
	 */
	public void showChatsInTiltedRightFragment() {
		Fragment fragment = chatsMenuFragment.getChatsFragment();
		showFragmentInTiltedRightFragment(fragment);
	}

	
	private boolean isDrawerOpen() {
        // Safe before setUp: drawerLayout is still null then, and that reads as closed.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

	
	/**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param frame        The content frame moved while the drawer slides.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, final FrameLayout frame, DrawerLayout drawerLayout) {
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

		// A transparent scrim keeps the content under the drawer undimmed while it is open.
		this.drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

		// setTranslationZ exists only from API 21, hence the version guard.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			frame.setTranslationZ(30);
		}

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		final int width = size.x;
		// The drawer is as wide as the screen and anchored at START.
		fragmentContainerView.setLayoutParams(new DrawerLayout.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

		mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),                    /* host Activity */
                this.drawerLayout,                    /* DrawerLayout object */
				R.drawable.ic_drawer,             /* nav drawer image to replace 'Up' caret */
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        ) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
				if (onDrawerCloseListener != null) {
					onDrawerCloseListener.onDrawerClosed();
				}
				closed = true;
				// The overlay covers the tilted content only while the menu is open.
				if (isAdded()) {
					((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setVisibility(View.GONE);
				}

            }

			@Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                // move the content frame along with the drawer
                frame.setTranslationX(width / (float) 1.22 * slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
				if (onDrawerOpenListener != null) {
					onDrawerOpenListener.onDrawerOpened();
				}
				Logger.i(TAG, "onDrawerOpened");
                // Callbacks can arrive after detach; getActivity() would be null below.
                if (!isAdded()) {
                    return;
                }
				if (!mUserLearnedDrawer) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getActivity());
					// Written asynchronously with apply(); the in-memory flag is already set, so
					// later opens skip this write.
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                closed = false;
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
                showEmailListTutorial();
            }
        };
        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new Runnable() {
			@Override
            public void run() {
				mDrawerToggle.syncState();
            }
        });

		// Only one drawer listener is kept, so this toggle replaces any listener set earlier on
		// the layout.
		this.drawerLayout.setDrawerListener(mDrawerToggle);

    }

	/**
	 * Show the email list tutorial if it has not been seen yet
	 */
	private void showEmailListTutorial() {
		MainStartActivity activity = (MainStartActivity) getActivity();
		if (activity != null && activity.isEmailOpenedInRightFragment()) {
			if (!preferenceService.isTutorialSeen(Tutorial.EMAIL_LIST)) {
				Logger.i(TAG, "isTutorialSeen");
				Intent i = new Intent(getActivity(), InboxTutorialCaruselActivity.class);
				startActivity(i);
				preferenceService.setTutorialHasBeenSeen(Tutorial.EMAIL_LIST);
			}
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	public MailsMenuFragment getMailsMenuFragment() {
		return mailsMenuFragment;
	}

	public ContactsMenuFragment getContactsMenuFragment() {
		return contactsMenuFragment;
	}
	public void openMenu() {
		Logger.i(TAG, "openMenu hideKeyboard");
		hideKeyboard();
		// Opens only when no drawer at END is open. setupMenuDrawerContent runs before opening so
		// the floating menu is rebuilt each time.
		if (!drawerLayout.isDrawerOpen(Gravity.END)){
			
			//we mimic the onResume by recalling this method. This allows us to set the floating menu
			((MainStartActivity)getActivity()).setupMenuDrawerContent();
			drawerLayout.openDrawer(fragmentContainerView);
			((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setVisibility(View.VISIBLE);
		}
	}
 	
	public void closeMenu() {
		Logger.i(TAG, "closeMenu");

		// Closes only when no drawer at END is open; the drawer itself is closed by its view.
		if (!drawerLayout.isDrawerOpen(Gravity.END))
			drawerLayout.closeDrawer(fragmentContainerView);
	}
	
	private void hideKeyboard(){
		// getView() is needed for the window token and exists only while the fragment is added.
		if(isAdded())
			inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);

	}

	
	/**
	 * Handles the back press: lets the mails menu handle it, otherwise closes or opens the drawer.
	 * Returns false only when the menu has been opened.
	 */

	public boolean onBackPressed(){ 
		boolean closeApp = true;
		// The mails menu gets the first chance to consume back; the drawer is only touched if it
		// declines.
		if(mailsMenuFragment != null && mailsMenuFragment.onBackPressed())
			Logger.d(TAG, "mailsMenuFragment true");
		else if(isDrawerOpen()){
			
			closeMenu();
			Logger.d(TAG, "isDrawerOpen true");
		}
		else{
			Logger.d(TAG, "isDrawerOpen false");
			openMenu();
			closeApp = false;
		}
		return closeApp;
		
	}

	public boolean isClosed() {
		return closed;
	}

	//reset the drawer close listener
	public void removeOnDrawerCloseListener() {
		// The open listener has no matching remover; pass null to setOnDrawerOpenListener instead.
		onDrawerCloseListener = null;
	}

	public void openEmailsInTiltedRightFragment() {
		if(mailsMenuFragment != null)
			showEmailsInTiltedRightFragment();
	}

	public void openChatsInRightTiltedFragment(){
		//check existence of the fragment
		if(chatsMenuFragment != null){
			closeMenu();
			if(chatsMenuFragment.shouldReAddChatFragment())
				showChatsInTiltedRightFragment();
		}
	}
	public void openLocationMapInRightTiltedFragment(){
		drawerLayout.closeDrawer(fragmentContainerView);
	}

	public void setOnDrawerCloseListener(SlidingDrawer.OnDrawerCloseListener onDrawerCloseListener) {
		this.onDrawerCloseListener = onDrawerCloseListener;
	}

	public void setOnDrawerOpenListener(@Nullable SlidingDrawer.OnDrawerOpenListener onDrawerOpenListener) {
		this.onDrawerOpenListener = onDrawerOpenListener;
	}

    public Fragment getFragmentOpened() {
        return currentlyShownMenuFragment;
    }
}
