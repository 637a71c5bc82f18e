/*
 * Main email settings screen: it styles the toolbar and text, links to the display, signature and
 * notification sub-screens, offers a clear-cache action, and holds several ask-before switches
 * plus a delete-or-archive switch. The ask-before switches are read from PreferenceService in
 * onViewCreated and saved in onPause. The delete-or-archive switch is saved the moment it changes.
 * Sub-screens are added on top of this one through openFragmentOnTop with a back-stack entry, so
 * popping the stack returns here. Clearing the cache shows a dialog that is kept in a field so
 * onPause can dismiss it.
 */
package com.ralsalio.ui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ralsalio.data.AppCacheService;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.email.ui.attachments.AttachmentService;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractOkDialog;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * This class contains email settings
 */

public class SettingsEmailFragment extends RoboFragment implements TitleFragment
{
	/**
	 * Used as the log tag when clearing the cache throws.
	 */
	public static final String TAG = SettingsEmailFragment.class.getSimpleName();

    /* --------------------------------------------------
        Injections
    * ------------------------------------------------*/

	@Inject
	private AttachmentService attachmentService;

	@Inject
	private AppCacheService appCacheService;

	@Inject
	private PreferenceService preferenceService;

	@Inject
	private CccDbHelper cccDbHelper;

	@Inject
	private UserService userService;

    /* --------------------------------------------------
        Views
    * ------------------------------------------------*/

	@InjectView( R.id.title_text )
	private ProximaNovaLightTextView title;

	@InjectView( R.id.toolbar )
	public Toolbar toolbar;

	@InjectView( R.id.navigation_button )
	private CccIconButton navigationButton;

	/**
	 * Ask before deleting emails; it is loaded in onViewCreated and saved in onPause like the
	 * other ask-before switches.
	 */
	@InjectView( R.id.demander_switch )
	private SwitchAdapter beforeDeletingSwitch;

	@InjectView( R.id.ask_before_quick_scroll_delete_switch )
	private SwitchAdapter askBeforeQuickScrollDeleteSwitch;

	@InjectView( R.id.ask_before_quick_scroll_unread_switch )
	private SwitchAdapter askBeforeQuickScrollUnreadSwitch;

	@InjectView( R.id.ask_to_save_as_draft_switch )
	private SwitchAdapter askBeforeSavingAsDraft;

	/**
	 * Checked means archive and unchecked means delete; a listener saves it immediately, so
	 * onPause does not save it.
	 */
	@InjectView( R.id.delete_or_archive_switch )
	private SwitchAdapter deleteOrArchiveSwitch;

	@InjectView( R.id.notifications_text )
	private ProximaNovaLightTextView notificationText;

	@InjectView( R.id.email_display_text )
	private ProximaNovaLightTextView displayText;

	@InjectView( R.id.signature_text )
	private ProximaNovaLightTextView signatureText;

	@InjectView( R.id.demander_text )
	private ProximaNovaLightTextView beforeDeletingText;

	@InjectView( R.id.clear_cache_text )
	private ProximaNovaLightTextView clearCacheText;

	@InjectView( R.id.ask_before_quick_scroll_delete_text )
	private ProximaNovaLightTextView quickScrollDeleteText;

	@InjectView( R.id.ask_before_quick_scroll_unread_text )
	private ProximaNovaLightTextView quickScrollUnreadText;

	@InjectView( R.id.ask_to_save_as_draft_text )
	private ProximaNovaLightTextView saveAsDraftText;

	@InjectView( R.id.arrow1_icon )
	private CccIconTextView arrow1Icon;

	@InjectView( R.id.arrow2_icon )
	private CccIconTextView arrow2Icon;

	@InjectView( R.id.arrow3_icon )
	private CccIconTextView arrow3Icon;

	@InjectView( R.id.trash_icon )
	private CccIconTextView trashIcon;

	@InjectView( R.id.when_deleting_emails_by_pressing_the_trash )
	private ProximaNovaLightTextView whenDelatingEmailText;

	@InjectView( R.id.by_enabling_this_option )
	private ProximaNovaLightTextView byEneblingText;

	@InjectView( R.id.quick_scroll_big )
	private ProximaNovaLightTextView quickScrollText;

	@InjectView( R.id.delete_text )
	private ProximaNovaLightTextView deleteText;

	@InjectView( R.id.archive_text )
	private ProximaNovaLightTextView archiveText;

	@InjectView( R.id.select_the_behavior_for_the_scroll_up )
	private ProximaNovaLightTextView selectBehaviorText;

	@InjectView( R.id.both_switches_allow )
	private ProximaNovaLightTextView bothSwitchesAllowText;

	@InjectView( R.id.clear_cashe_button )
	private LinearLayout clearCacheButton;

	@InjectView( R.id.notifications_button )
	private LinearLayout notificationButton;

	@InjectView( R.id.settings_mail_email_display_button )
	private LinearLayout settingsMailEmailDisplayButton;

	@InjectView( R.id.settings_mail_signature_button )
	private LinearLayout settingsMailSignatureButton;

	/**
	 * Dialog from the latest cache clear; the field lets both its OK handler and onPause dismiss
	 * it, and it stays null until the first clear.
	 */
	private AbstractOkDialog clearCacheDialog;

	public SettingsEmailFragment()
	{
	}

	public static SettingsEmailFragment newInstance()
	{
		return new SettingsEmailFragment();
	}

    /* --------------------------------------------------
        Callbacks
    * ------------------------------------------------*/

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		// Inflates without attaching to the container; the fragment manager attaches the returned
		// view.
		return getActivity().getLayoutInflater()
				.inflate( R.layout.fragment_email_settings, container, false );
	}

	@Override
	public void onViewCreated( final View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
        /* Setup typeface based on app fonts */
		title.setTypeface( getActivity() );
		notificationText.setTypeface( getActivity() );
		displayText.setTypeface( getActivity() );
		signatureText.setTypeface( getActivity() );
		beforeDeletingText.setTypeface( getActivity() );
		saveAsDraftText.setTypeface( getActivity() );
		quickScrollDeleteText.setTypeface( getActivity() );
		quickScrollUnreadText.setTypeface( getActivity() );
		clearCacheText.setTypeface( getActivity() );
		arrow1Icon.setTypeface( getActivity() );
		arrow2Icon.setTypeface( getActivity() );
		arrow3Icon.setTypeface( getActivity() );
		trashIcon.setTypeface( getActivity() );
		navigationButton.setTypeface( getActivity() );
		whenDelatingEmailText.setTypeface( getActivity() );
		byEneblingText.setTypeface( getActivity() );
		quickScrollText.setTypeface( getActivity() );
		deleteText.setTypeface( getActivity() );
		archiveText.setTypeface( getActivity() );
		selectBehaviorText.setTypeface( getActivity() );
		bothSwitchesAllowText.setTypeface( getActivity() );
        /* Turn on options menu for fragment */
		setHasOptionsMenu( true );
        /* Setup toolbar */
		toolbar.setTitleTextColor( Color.WHITE );
		title.setText( getTitleResource() );
		toolbar.setBackgroundColor( Color.parseColor( "#384268" ) );

		/* Set up listeners */
		navigationButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} );

		settingsMailEmailDisplayButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The canonical class name serves both as the fragment tag and as the back-stack
				// entry name in openFragmentOnTop.
				openFragmentOnTop( SettingsEmailDisplayFragment.newInstance(),
				                   SettingsEmailDisplayFragment.class.getCanonicalName() );
			}
		} );

		settingsMailSignatureButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				openFragmentOnTop( SettingsEmailSignatureListFragment.newInstance(),
				                   SettingsEmailSignatureListFragment.class.getCanonicalName() );
			}
		} );

		notificationButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				openFragmentOnTop( SettingsEmailNotificationsFragment.newInstance(),
				                   SettingsEmailNotificationsFragment.class.getCanonicalName() );
			}
		} );

		clearCacheButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{

				try
				{
					// The checked exception from clearApplicationCache is only logged; in that
					// case no dialog appears and the tap has no visible effect.
					clearApplicationCache();
				}
				catch( UserService.UserNotLoggedInException e )
				{
					Logger.e( TAG, " clearCacheButton.setOnClickListener onclick", e );
				}
			}
		} );

		// These four switches get no change listeners; their values reach preferences only when
		// onPause runs.
		beforeDeletingSwitch.setChecked( preferenceService.shouldAskBeforeDeletingEmails() );
		askBeforeQuickScrollDeleteSwitch
				.setChecked( preferenceService.shouldAskBeforeQuickScrollDelete() );
		askBeforeQuickScrollUnreadSwitch
				.setChecked( preferenceService.shouldAskBeforeQuickScrollUnread() );
		askBeforeSavingAsDraft.setChecked( preferenceService.shouldAskSaveEmailAsDraft() );

		// The selected label starts from the saved preference; the listener below moves the
		// selection when the switch changes.
		deleteText.setSelected( !preferenceService.isArchiveEnabled() );
		archiveText.setSelected( preferenceService.isArchiveEnabled() );
		deleteOrArchiveSwitch.setChecked( preferenceService.isArchiveEnabled() );

		// The listener is attached after setChecked above, so restoring the saved state does not
		// fire it and save the same value again.
		deleteOrArchiveSwitch.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
					{
						Logger.d( "@@@", "onChechedChanged(checked = " + isChecked + ")" );
						// Example: turning the switch on saves archive enabled and highlights the
						// archive label; turning it off saves false and highlights the delete
						// label.
						if( isChecked )
						{
							preferenceService.saveArchiveEnabled( true );
							deleteText.setSelected( false );
							archiveText.setSelected( true );
						}
						else
						{
							preferenceService.saveArchiveEnabled( false );
							deleteText.setSelected( true );
							archiveText.setSelected( false );
						}
					}
				} );

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Delete-or-archive is not saved here, because its listener already stored every change.
		preferenceService.saveAskBeforeDeletingEmails( beforeDeletingSwitch.isChecked() );
		preferenceService
				.saveAskBeforeQuickScrollDelete( askBeforeQuickScrollDeleteSwitch.isChecked() );
		preferenceService
				.saveAskBeforeQuickScrollUnread( askBeforeQuickScrollUnreadSwitch.isChecked() );
		preferenceService.saveAskSaveEmailAsDraft( askBeforeSavingAsDraft.isChecked() );

		// Closes a cache dialog that is still open, so it does not stay on screen after the
		// fragment pauses.
		if( clearCacheDialog != null && clearCacheDialog.isShowing() )
		{
			clearCacheDialog.dismiss();
		}
	}

	@Override
	public int getTitleResource()
	{
		return R.string.mail_settings;
	}

    /* --------------------------------------------------
        Clear cache
    * ------------------------------------------------*/

	private void clearApplicationCache() throws UserService.UserNotLoggedInException
	{
		// The cache is cleared before the dialog is built; if clearing throws, the field keeps its
		// previous value and no new dialog is shown.
		appCacheService.clearCacheForCurrentUser();

		// Each clear creates a new dialog and replaces the field. The OK handler dismisses through
		// the field, which points to this dialog unless a later clear has replaced it.
		clearCacheDialog = new AbstractOkDialog( getActivity(), R.string.cache_has_been_deleted )
		{
			@Override
			protected void onClickOk()
			{
				if( clearCacheDialog != null && clearCacheDialog.isShowing() )
				{
					clearCacheDialog.dismiss();
				}
			}
		};
		clearCacheDialog.show();
	}

    /* --------------------------------------------------
        Navigation
    * ------------------------------------------------*/

	private void openFragmentOnTop( RoboFragment fragment, String tag )
	{
		// Uses add rather than replace, so this screen stays underneath the new one.
		// addToBackStack under the same tag lets popBackStack in the sub-screen remove it and show
		// this screen again. The four animations are enter, exit, pop-enter and pop-exit, so the
		// sub-screen slides in from the right when opened and slides out to the right when popped.
		getActivity().getSupportFragmentManager().beginTransaction()
				.setTransition( 4096 )
				.setCustomAnimations( R.anim.slide_in_from_right_100,
				                      R.anim.slide_out_to_right_100,
				                      R.anim.slide_in_from_right_100,
				                      R.anim.slide_out_to_right_100 )
				.add( R.id.content_frame, fragment, tag ).addToBackStack( tag ).commit();
	}
}
