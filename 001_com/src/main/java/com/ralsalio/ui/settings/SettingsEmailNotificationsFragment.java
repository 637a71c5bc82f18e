/*
 * Shows the email notification switches for the logged-in account and saves them back.
 * onViewCreated styles the toolbar and labels, makes the back button pop the fragment back stack,
 * and copies five flags from the account returned by UserService into the switches. onPause reads
 * the same five switches into that account and sends it with updateAccountToRemote. The save in
 * onPause therefore relies on onViewCreated having filled the switches first.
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

/**
 * Settings Mail Notifications screen
 */
public class SettingsEmailNotificationsFragment extends RoboFragment implements TitleFragment
{
   //region CONSTANTS
   public static final String TAG = SettingsEmailNotificationsFragment.class.getSimpleName();
   //endregion

   public static SettingsEmailNotificationsFragment newInstance()
   {
      // Takes no arguments, because all state comes from the injected UserService when the view is
      // built.
      SettingsEmailNotificationsFragment details = new SettingsEmailNotificationsFragment();
      return details;
   }

   //region INJECTED VIEWS
   @InjectView(R.id.toolbar)
   public Toolbar toolbar;

   @InjectView(R.id.title_text)
   private ProximaNovaLightTextView title;

   @InjectView(R.id.navigation_button)
   private CccIconButton navigationButton;

   @InjectView(R.id.emails_text)
   private ProximaNovaLightTextView emailText;

   @InjectView(R.id.hide_sender_text)
   private ProximaNovaLightTextView hideSenderText;

   @InjectView(R.id.hide_subject_text)
   private ProximaNovaLightTextView hideSubjectText;

   @InjectView(R.id.hide_sender_switch)
   private SwitchAdapter hideSenderSwitch;

   @InjectView(R.id.hide_subject_switch)
   private SwitchAdapter hideSubjectSwitch;

   @InjectView(R.id.notifications_switch)
   private SwitchAdapter notificationsSwitch;

   @InjectView(R.id.notifications_text)
   private ProximaNovaLightTextView notificationText;

   @InjectView(R.id.ccc_emails)
   private ProximaNovaLightTextView cccEmails;

   @InjectView(R.id.notifications_ccc_text)
   private ProximaNovaLightTextView notificationCccText;

   @InjectView(R.id.hide_sender_ccc_text)
   private ProximaNovaLightTextView hideSenderCccText;

   @InjectView(R.id.hide_sender_ccc_switch)
   private SwitchAdapter hideSenderCccSwitch;

   @InjectView(R.id.notifications_ccc_switch)
   private SwitchAdapter notificationsCccSwitch;

   /**
    * Source of the logged-in account. Both the read in onViewCreated and the write in onPause go
    * through it, so each sees whichever account is logged in at that moment.
    */
   @Inject
   private UserService userService;

   //endregion

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Inflates through the activity's inflater rather than the one passed in. attachToRoot is
      // false because the fragment manager adds the returned view to the container itself.
      View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_email_notification_settings, container, false);

      return view;
   }

   //region LIFECYCLE
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      setHasOptionsMenu(true);

      title.setTypeface(getActivity());
      navigationButton.setTypeface(getActivity());
      emailText.setTypeface(getActivity());
      notificationText.setTypeface(getActivity());
      hideSenderText.setTypeface(getActivity());
      hideSubjectText.setTypeface(getActivity());
      cccEmails.setTypeface(getActivity());
      notificationCccText.setTypeface(getActivity());
      hideSenderCccText.setTypeface(getActivity());

      toolbar.setTitleTextColor(Color.WHITE);
      title.setText(getTitleResource());
      toolbar.setBackgroundColor(Color.parseColor("#384268"));

      navigationButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v)
         {
            // Goes back to the previous fragment on the back stack. onPause runs on the way out,
            // and that is where the switch values are saved.
            getActivity().getSupportFragmentManager().popBackStack();
         }
      });

      // With no logged-in account the switches keep their layout defaults, and onPause then saves
      // nothing either.
      UserAccount userAccount = userService.getLoggedInAccount();
      if (userAccount != null)
      {
         // Only the email variant has a hide-subject flag, so there are three email switches and
         // two CCC ones.
         notificationsSwitch.setChecked(userAccount.hasSettingNotificationEmail());
         notificationsCccSwitch.setChecked(userAccount.hasSettingNotificationCcc());
         hideSenderSwitch.setChecked(userAccount.hasSettingNotificationEmailHideSender());
         hideSenderCccSwitch.setChecked(userAccount.hasSettingNotificationCccHideSender());
         hideSubjectSwitch.setChecked(userAccount.hasSettingNotificationEmailHideSubject());
      }
   }

   @Override
   public void onPause()
   {
      super.onPause();

      // Fetched again rather than kept from onViewCreated, so the values go to whichever account
      // is logged in when the pause happens.
      UserAccount userAccount = userService.getLoggedInAccount();
      Logger.e(TAG, "onPause userAccount = " + userAccount);

      // Every pause with a logged-in account writes all five flags and pushes the account
      // remotely, whether or not a switch changed. Sending the app to the background triggers this
      // too.
      if (userAccount != null)
      {
         userAccount.setSettingNotificationCcc(notificationsCccSwitch.isChecked());
         userAccount.setSettingNotificationCccHideSender(hideSenderCccSwitch.isChecked());
         userAccount.setSettingNotificationEmail(notificationsSwitch.isChecked());
         userAccount.setSettingNotificationEmailHideSender(hideSenderSwitch.isChecked());
         userAccount.setSettingNotificationEmailHideSubject(hideSubjectSwitch.isChecked());
         // Runs after all five setters, so the remote update carries the complete set of flags at
         // once.
         userService.updateAccountToRemote(userAccount);
      }
   }   //endregion

   @Override
   public int getTitleResource()
   {
      return R.string.notification;
   }
}
