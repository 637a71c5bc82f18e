/*
 * Builds the main settings menu: a header with the logged-in user's avatar and name, a row that
 * opens the account screen, and item rows produced by SettingsListAdapter. The rows are not hosted
 * in a ListView. onViewCreated asks the adapter for each row view, adds it to a LinearLayout and
 * routes its clicks into onItemClick, which picks the screen by comparing the row text.
 * openFragment adds the chosen screen over the content frame, throttled by canOpenFragment. A
 * hidden tap counter on the account label turns on developer mode, which appends a third row
 * through showDeveloperSettings.
 */
package com.ralsalio.ui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SettingsListAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.widget.AvatarView;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import javax.annotation.Nullable;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Settings screen
 */
public class SettingsFragment extends RoboFragment implements TitleFragment, AdapterView.OnItemClickListener
{
   //region CONSTANTS
   public static final String TAG = SettingsFragment.class.getSimpleName();
   /**
    * Index of the developer row in the adapter. The two rows added in onViewCreated take 0 (mail
    * settings) and 1 (about us), so the developer string appended by showDeveloperSettings lands
    * at 2.
    */
   private static final int POSITION_DEVELOPER_SETTINGS = 2;
   //endregion

   public static SettingsFragment newInstance()
   {
      SettingsFragment settings = new SettingsFragment();
      return settings;
   }

   //region INJECTED VIEWS
   @InjectView(R.id.toolbar)
   public Toolbar toolbar;

   @InjectView(R.id.title_text)
   private ProximaNovaLightTextView title;

   @InjectView(R.id.navigation_button)
   private CccIconButton navigationButton;

   @InjectView(R.id.settings_list)
   private LinearLayout settingsList;

   @InjectView(R.id.settings_my_account_button)
   private LinearLayout myAccountButton;

   @InjectView(R.id.mon_compte_text)
   private ProximaNovaLightTextView myAccountText;

   /**
    * Bound to the same view id as myAccountText, so both fields refer to one label. The developer
    * tap listener is set through this field.
    */
   @InjectView(R.id.mon_compte_text)
   private ProximaNovaLightTextView myAccountTextView;

   @InjectView(R.id.settings_go_icon)
   private CccIconTextView arrowIcon;

   @InjectView(R.id.settings_avatar_icon)
   private AvatarView avatar;

   @InjectView(R.id.settings_my_name)
   private ProximaNovaLightTextView myName;

   //endregion
   @Inject
   private UserService userService;

   @Inject
   private ImageLoaderProvider imageLoaderProvider;

   @Inject
   private PreferenceService preferenceService;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings, container, false);

      return view;
   }

   /**
    * Time of the last accepted open, in elapsedRealtime milliseconds. The starting value of 0 lets
    * the first open through.
    */
   private long lastOpenFragmentTime = 0;

   private boolean canOpenFragment()
   {
      boolean canOpen = false;

      // A tap within one second of the last accepted open is rejected and does not move the
      // timestamp. Example: an open accepted at 5000 ms, then a tap at 5400 gives 400 < 1000 and
      // is ignored; a tap at 6100 gives 1100, is accepted and sets the timestamp to 6100.
      if ((SystemClock.elapsedRealtime() - lastOpenFragmentTime) < 1000)
      {
      }
      else
      {
         lastOpenFragmentTime = SystemClock.elapsedRealtime();
         canOpen = true;
      }

      return canOpen;
   }

   private SettingsListAdapter settingsListAdapter;

   //region LIFECYCLE
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      setHasOptionsMenu(true);

      myAccountText.setTypeface(getActivity());
      myName.setTypeface(getActivity());
      title.setTypeface(getActivity());
      navigationButton.setTypeface(getActivity());
      arrowIcon.setTypeface(getActivity());

      toolbar.setTitleTextColor(Color.WHITE);
      title.setText(getTitleResource());
      toolbar.setBackgroundColor(Color.parseColor("#384268"));

      navigationButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v)
         {
            // Closes the hosting activity rather than popping a fragment, with a slide-down exit
            // animation.
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
         }
      });

      getResources().getStringArray(R.array.settings_list);

      settingsListAdapter = new SettingsListAdapter(getActivity());
      // Only two rows are added here. The developer row is appended later, so its index matches
      // POSITION_DEVELOPER_SETTINGS.
      settingsListAdapter.addAll(new String[] { getString(R.string.mail_settings),//
            getString(R.string.about_us)//
      });
      settingsListAdapter.notifyDataSetChanged();
      for (int i = 0; i < settingsListAdapter.getCount(); i++)
      {
         final int finalI = i;
         // Each row view is created once, with no recycled view, and added straight to the
         // LinearLayout. Adapter changes after this loop do not update the shown rows, which is
         // why showDeveloperSettings adds its row view itself.
         View settingsItem = settingsListAdapter.getView(i, null, settingsList);
         settingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
               // The AdapterView argument is null because no AdapterView hosts these rows.
               // onItemClick uses only the position.
               onItemClick(null, settingsItem, finalI, 0);
            }
         });
         settingsList.addView(settingsItem);
      }
      myAccountButton.setClickable(true);
      myAccountButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v)
         {
            // Goes through openFragment, so the account row shares the one-second throttle with
            // the item rows.
            openFragment(new SettingsMyAccountFragment(), SettingsMyAccountFragment.class.getCanonicalName());
         }
      });

      // When developer mode is already saved, the developer row appears at once and no tap counter
      // is installed.
      if (preferenceService.isDeveloperModeEnabled())
      {
         showDeveloperSettings();
      }
      else
      {
         myAccountTextView.setClickable(true);
         myAccountTextView.setOnClickListener(new View.OnClickListener() {
            private static final int CLICKS_TO_SHOW_MESSAGE_HOW_TO_BE_A_DEVELOPER = 7;
            private static final int CLICKS_TO_BE_A_DEVELOPER = 10;
            private int counterToBeADeveloper = 0;
            public Toast toast;

            @Override
            public void onClick(View v)
            {
               // The counter runs from 0 to 10. On the eighth tap the counter is 7, so a toast
               // reports 10 - 7 = 3 more taps. Taps nine and ten bring the counter to 10. The
               // eleventh tap takes the else branch, which enables developer mode and removes this
               // listener.
               if (counterToBeADeveloper < CLICKS_TO_BE_A_DEVELOPER)
               {
                  if (counterToBeADeveloper == CLICKS_TO_SHOW_MESSAGE_HOW_TO_BE_A_DEVELOPER)
                  {
                     // Cancels the earlier toast, if one exists, before creating the new one.
                     if (toast != null)
                     {
                        toast.cancel();
                     }
                     toast = Toast.makeText(getActivity(), String.format("%d more taps to become a developer", (CLICKS_TO_BE_A_DEVELOPER - counterToBeADeveloper)), Toast.LENGTH_SHORT);
                     toast.show();
                  }
                  counterToBeADeveloper++;
               }
               else if (counterToBeADeveloper == CLICKS_TO_BE_A_DEVELOPER)
               {
                  setUserAsDeveloper();
                  myAccountTextView.setOnClickListener(null);
               }
            }
         });
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();

      UserAccount userAccount = userService.getLoggedInAccount();

      UserAccount customerInformationData = userAccount;

      if (customerInformationData != null)
      {
         String name = customerInformationData.getFullNameString();
         String avatarURI = customerInformationData.getMainProfilePictureUrl();
         avatar.setDefaultColor(0xFF9099B7);
         // Calls getEmails().get(0) with no check, so this needs the account to hold at least one
         // email address.
         Logger.d(TAG, "avatarUrl = " + avatarURI + "---" + name + "----" + customerInformationData.getEmails().get(0));

         // Without a name, the avatar is built from the first email address instead, and the name
         // label keeps its previous text.
         if (!TextUtils.isEmpty(name))
         {
            myName.setText(name);
            avatar.setAvatar(avatarURI, name.trim(), 30, 2, 2);
         }
         else
         {
            avatar.setAvatar(avatarURI, customerInformationData.getEmails().get(0), 30, 2, 2);
         }
      }
      if (myAccountButton != null)
      {
         // Re-enables the account row every time the screen resumes.
         myAccountButton.setEnabled(true);
      }
   }   //endregion

   private void setUserAsDeveloper()
   {
      preferenceService.saveDeveloperModeEnabled();
      showDeveloperSettings();
   }

   private void showDeveloperSettings()
   {
      // Must run after onViewCreated has created and filled settingsListAdapter. Both callers
      // start from there, either directly or through the tap listener. The new string lands after
      // the two fixed rows, at POSITION_DEVELOPER_SETTINGS.
      settingsListAdapter.add(getResources().getString(R.string.developer));
      settingsListAdapter.notifyDataSetChanged();

      Logger.e(TAG, "showDeveloperSettings count = " + settingsListAdapter.getCount());
      View settingsItem = settingsListAdapter.getView(POSITION_DEVELOPER_SETTINGS, null, settingsList);
      settingsItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v)
         {
            onItemClick(null, settingsItem, POSITION_DEVELOPER_SETTINGS, 0);
         }
      });
      settingsList.addView(settingsItem);
   }

   @Override
   public void onItemClick(@Nullable AdapterView arg0, View arg1, int position, long arg3)
   {
      // Matches on the localized row text rather than the position, so the row order can change
      // without touching this method. Text that matches no branch opens nothing.
      String settingsString = settingsListAdapter.getItem(position);
      if (settingsString.equals(getString(R.string.mail_settings)))
      {
         openFragment(new SettingsEmailFragment(), SettingsEmailFragment.class.getCanonicalName());
      }

      else if (settingsString.equals(getString(R.string.about_us)))
      {
         openFragment(new SettingsAboutUsFragment(), SettingsAboutUsFragment.class.getCanonicalName());
      }
      else if (settingsString.equals(getString(R.string.developer)))
      {
         openFragment(new SettingsDeveloperFragment(), SettingsDeveloperFragment.class.getCanonicalName());
      }
   }

   /**
    * Adds rather than replaces, so this screen stays beneath the new one. The canonical class name
    * serves as both the fragment tag and the back-stack entry name.
    */
   private void openFragment(RoboFragment fragment, String fragmentCanonicalName)
   {
      if (canOpenFragment())
      {
         getActivity().getSupportFragmentManager()
               .beginTransaction()
               .setTransition(4096)
               .setCustomAnimations(R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100, R.anim.slide_in_from_right_100,
                     R.anim.slide_out_to_right_100)
               .add(R.id.content_frame, fragment, fragmentCanonicalName)
               .addToBackStack(fragmentCanonicalName)
               .commit();
      }
   }

   @Override
   public int getTitleResource()
   {
      return R.string.settings;
   }
}
