/*
 * Settings screen with one switch for ccc email display on the logged-in account. The switch is
 * loaded from the account's show-ccc-email setting when the view is created. On pause, its value
 * is copied into three account settings and sent with updateAccountToRemote. With no logged-in
 * account, the switch keeps its layout default and nothing is saved.
 */
package com.ralsalio.ui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsEmailDisplayFragment extends RoboFragment implements TitleFragment
{
	public static final String TAG = SettingsEmailDisplayFragment.class.getSimpleName();

	@InjectView( R.id.confidential_display_text )
	private ProximaNovaLightTextView confidentialDisplayText;

	@InjectView( R.id.long_text )
	private ProximaNovaLightTextView longText;

	@InjectView( R.id.confidential_display_switch )
	private SwitchAdapter confidentialDisplaySwitch;

	@InjectView( R.id.title_text )
	private ProximaNovaLightTextView title;

    @InjectView( R.id.navigation_button )
    private CccIconButton navigationButton;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @Inject
	private UserService userService;

	public SettingsEmailDisplayFragment()
	{
	}

	/**
	 * Takes no arguments; the fragment reads all of its state from UserService when its view is
	 * created.
	 */
	public static SettingsEmailDisplayFragment newInstance()
	{
		return new SettingsEmailDisplayFragment();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return getActivity().getLayoutInflater()
				.inflate( R.layout.fragment_email_display_settings, container, false );
	}

	@Override
	public void onViewCreated( final View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

        /* Turn on options menu */
		setHasOptionsMenu( true );
        /* Setup typeface based on app fonts */
		title.setTypeface( getActivity() );
		confidentialDisplayText.setTypeface( getActivity() );
		longText.setTypeface( getActivity() );
        navigationButton.setTypeface( getActivity() );
        /* Set toolbar content */
		toolbar.setTitleTextColor( Color.WHITE );
		title.setText( getTitleResource() );
        toolbar.setBackgroundColor( Color.parseColor( "#384268" ) );

        navigationButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Returns to the previous screen by popping the activity's back stack; the email
				// settings screen adds this fragment with a back-stack entry.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} );

		UserAccount userAccount = userService.getLoggedInAccount();

		// With no logged-in account, the switch is left at whatever state the layout gives it.
		if( userAccount != null )
		{
			confidentialDisplaySwitch.setChecked( userAccount.hasSettingShowCccEmail() );
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		UserAccount userAccount = userService.getLoggedInAccount();
		Logger.e( TAG, "onPause userAccount = " + userAccount );

		if( userAccount != null )
		{
			// One switch drives three settings: show ccc email, show ccc avatar and hide the ccc
			// sender in notifications all get the same value. For example, unchecking the switch
			// sets all three to false.
			boolean isConfidentialDisplaySwitchChecked = confidentialDisplaySwitch.isChecked();
			userAccount.setSettingShowCccEmail( isConfidentialDisplaySwitchChecked );
			userAccount.setSettingShowCccAvatar( isConfidentialDisplaySwitchChecked );
			userAccount.setSettingNotificationCccHideSender( isConfidentialDisplaySwitchChecked );
			// The account is sent to the remote side on every pause, even when the switch was not
			// changed.
			userService.updateAccountToRemote( userAccount );
		}
	}

	@Override
	public int getTitleResource()
	{
		return R.string.email_display_norm;
	}

}
