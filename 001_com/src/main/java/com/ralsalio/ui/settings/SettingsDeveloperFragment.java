/*
 * Developer settings screen with two switches for test-email preferences and buttons that fire
 * sample new-email notifications or open a test activity. The switches are filled from
 * PreferenceService when the view is created and written back only in onPause, so a toggle is
 * stored when the screen leaves the foreground. Each notification button builds one or two
 * in-memory Email objects and passes them to NotificationService with the mailbox id of an email
 * provider on the logged-in account. The navigation button pops the hosting activity's back stack.
 */
package com.ralsalio.ui.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.developer.DeveloperTestActivity;
import com.ralsalio.notifications.NotificationService;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsDeveloperFragment extends RoboFragment implements TitleFragment
{
	private static final String TAG = SettingsDeveloperFragment.class.getName();

	@InjectView( R.id.title_text )
	private ProximaNovaLightTextView title;

	@InjectView( R.id.toolbar )
	private Toolbar toolbar;

    @InjectView( R.id.navigation_button )
    private CccIconButton navigationButton;

	@InjectView( R.id.show_test_email_in_email_list_switch )
	private SwitchAdapter showTestEmailsSwitch;

	@InjectView( R.id.show_test_ccc_email_in_email_list_switch )
	private SwitchAdapter showTestCccEmailSwitch;

	@InjectView( R.id.developer_settings_receive_test_ccc_email_button )
	private Button receiveTestCccEmail;

	@InjectView( R.id.developer_settings_receive_test_emails_button )
	private Button receiveTestEmails;

	@InjectView( R.id.developer_settings_receive_test_email_button )
	private Button receiveTestEmail;

	@InjectView( R.id.developer_settings_open_test_activity )
	private Button openTestActivityButton;

	@Inject
	private PreferenceService preferenceService;

	@Inject
	private UserService userService;

	@Inject
	private NotificationService notificationService;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Inflates with the activity's inflater and attachToRoot false, so the container is used
		// only for layout parameters and the fragment manager attaches the returned view itself.
		return getActivity().getLayoutInflater().inflate( R.layout.fragment_developer_settings, container, false );
	}

	@Override
	public void onViewCreated( final View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

        /* Setup typeface based on app fonts */
		title.setTypeface( getActivity() );
        navigationButton.setTypeface( getActivity() );
        /* Set toolbar content */
		toolbar.setTitleTextColor( Color.WHITE );
		title.setText( getTitleResource() );
		// The toolbar colour is a fixed hex string, not a resource; the other settings screens
		// repeat the same value.
		toolbar.setBackgroundColor( Color.parseColor( "#384268" ) );

		navigationButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Reverses the most recent back-stack transaction of the hosting activity; if that
				// stack is empty, popBackStack does nothing.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} );

		// Switch states come from preferences here, and no change listener is set, so a toggle
		// reaches preferences only when onPause runs.
		showTestCccEmailSwitch.setChecked( preferenceService.shouldAddTestCccEmail() );

		showTestEmailsSwitch.setChecked( preferenceService.shouldAddTestEmails() );

		receiveTestCccEmail.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				testNewCccEmailReceivedNotification();
			}
		} );

		receiveTestEmails.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				testNewEmailsReceivedNotification();
			}
		} );

		receiveTestEmail.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				testNewEmailReceivedNotification();
			}
		} );

		openTestActivityButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				getActivity().startActivity( new Intent( getActivity(), DeveloperTestActivity.class ) );
			}
		} );

	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Both values are written on every pause, whether or not the user changed them.
		preferenceService.saveAddTestCccEmail( showTestCccEmailSwitch.isChecked() );
		preferenceService.saveAddTestEmails( showTestEmailsSwitch.isChecked() );
	}

	/**
	 * Builds one sample email and shows it as a new-email notification for the first provider of
	 * the logged-in account. Assumes an account is logged in and has at least one email provider,
	 * since provider 0 is read without a check.
	 */
	private void testNewEmailReceivedNotification(){
		Email email = new Email();
		new EmailContact( "Test Contact", "test.contact@mail.example", 0 );

		ArrayList<EmailContact> emailContacts = new ArrayList<>();
		email.setToContactsWithData( emailContacts );
		email.setCcContactsWithData( emailContacts );
		email.setCccContactList( emailContacts );
		email.setBccContactsWithData( emailContacts );
		email.setFolder( "" );
		email.setBody( "123" );
		email.setSenderContactName( "sender contact name" );
		email.setSubject( "123" );
		email.setCcc( false );
		// This second setFolder call replaces the empty folder set above, so the email is filed
		// under Inbox.
		email.setFolder( "Inbox" );
		email.setEmailId( "7324" );
		// The cast assumes entry 0 of the provider list is a UserAccountProvider; its id links the
		// email to that mailbox.
		email.setMailboxIdccaa( ( (UserAccountProvider) userService.getLoggedInAccount().getEmailProviders().get( 0 ) )
				.getIdccaa() );

		ArrayList<Email> emails = new ArrayList<>();
		emails.add( email );

		// The notification gets the same provider id that was stored as the email's mailbox id.
		notificationService.showNewEmailsReceivedNotification( email, ( (UserAccountProvider) userService.getLoggedInAccount().getEmailProviders().get( 0 ) ).getIdccaa() );

	}

	/**
	 * Builds two sample emails with different ids, bodies and subjects. The first is notified on
	 * provider 0. The second is notified on provider 1 only when the account has more than one
	 * provider. Example: one provider gives one notification, and three providers give two,
	 * because providers from index 2 on are never used.
	 */
	private void testNewEmailsReceivedNotification()
	{
		Email email = new Email();
		email.setFolder( "" );
		email.setBody( "123" );
		email.setSenderContactName( "sender contact name" );
		email.setSubject( "123" );
		email.setCcc( false );
		email.setFolder( "Inbox" );
		email.setEmailId( "7324" );
		email.setMailboxIdccaa( ( (UserAccountProvider) userService.getLoggedInAccount().getEmailProviders().get( 0 ) )
				.getIdccaa() );

		ArrayList<Email> emails = new ArrayList<>();
		emails.add( email );

		Email email2 = new Email();
		email2.setFolder( "" );
		email2.setBody( "1234" );
		email2.setSenderContactName( "sender contact name2" );
		email2.setSubject( "1234" );
		email2.setCcc( false );
		email2.setFolder( "Inbox" );
		email2.setEmailId( "73245" );
		email2.setMailboxIdccaa( ( (UserAccountProvider) userService.getLoggedInAccount().getEmailProviders().get( 0 ) )
				.getIdccaa() );

		emails.add( email2 );

		notificationService.showNewEmailsReceivedNotification( email,
		                                                       ( (UserAccountProvider) userService.getLoggedInAccount()
				                                                       .getEmailProviders().get( 0 ) ).getIdccaa() );

		// This size check keeps get(1) in range; with a single provider, email2 is built but never
		// shown.
		if( userService.getLoggedInAccount().getEmailProviders().size() > 1 )
		{
			notificationService.showNewEmailsReceivedNotification( email2, ( (UserAccountProvider) userService
					                                                               .getLoggedInAccount()
					                                                               .getEmailProviders()
					                                                               .get( 1 ) ).getIdccaa() );
		}
	}

	/**
	 * Follows the single-email test, but marks the email as ccc with setCcc(true) and sets no
	 * contact lists.
	 */
	private void testNewCccEmailReceivedNotification(){
		Email email = new Email();
		email.setBody( "123" );
		email.setSenderContactName( "ccc sender contact name" );
		email.setSubject( "123" );
		email.setCcc( true );
		email.setFolder( "Inbox" );
		email.setEmailId( "7324" );
		email.setMailboxIdccaa( ( (UserAccountProvider) userService.getLoggedInAccount().getEmailProviders().get( 0 ) )
				                        .getIdccaa() );

		ArrayList<Email> emails = new ArrayList<>();
		emails.add( email );

		notificationService.showNewEmailsReceivedNotification( email,
		                                                       ( (UserAccountProvider) userService.getLoggedInAccount()
				                                                       .getEmailProviders().get( 0 ) ).getIdccaa() );

	}

	@Override
	public int getTitleResource()
	{
		// onViewCreated reads this resource to set the toolbar title text.
		return R.string.developer;
	}
}
