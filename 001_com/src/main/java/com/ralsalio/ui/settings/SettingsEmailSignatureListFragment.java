/*
 * Lists the email providers returned by the user service in a list view backed by
 * SettingsSignatureAdapter. onCreate builds the adapter and fills it from
 * emailService.userService.getEmailProviders(). onViewCreated then styles the toolbar, makes the
 * back button pop the back stack and attaches that adapter to the list. The adapter is filled once
 * per fragment instance, not on every view creation.
 */
package com.ralsalio.ui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralsalio.email.EmailService;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Settings Email Signature list screen
 */
public class SettingsEmailSignatureListFragment extends RoboFragment implements TitleFragment
{
   //region CONSTANTS
   public static final String TAG = SettingsEmailSignatureListFragment.class.getSimpleName();
   //endregion

   public static SettingsEmailSignatureListFragment newInstance()
   {
      SettingsEmailSignatureListFragment details = new SettingsEmailSignatureListFragment();
      return details;
   }

   //region INJECTED VIEWS
   @InjectView(R.id.signature_list_view)
   private ListView listView;

   @InjectView(R.id.toolbar)
   public Toolbar toolbar;

   @InjectView(R.id.title_text)
   private ProximaNovaLightTextView title;

   @InjectView(R.id.navigation_button)
   private CccIconButton navigationButton;

   @Inject
   private EmailService emailService;

   //endregion
   private SettingsSignatureAdapter settingsSignatureAdapter;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings_signatures_list, container, false);

      return view;
   }

   //region LIFECYCLE
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Built in onCreate, which runs before onCreateView and onViewCreated, so the adapter exists
      // and holds data when onViewCreated attaches it. If the view is destroyed and rebuilt while
      // the fragment lives on, the same filled adapter is reused and the providers are not queried
      // again.
      settingsSignatureAdapter = new SettingsSignatureAdapter(getActivity());

      // Calls getEmailProviders an extra time only to put the result in the log.
      Logger.d(TAG, "settingsSignatureAdapter.addAll( " + emailService.userService.getEmailProviders());
      settingsSignatureAdapter.addAll(emailService.userService.getEmailProviders());
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      setHasOptionsMenu(true);

      navigationButton.setTypeface(getActivity());
      title.setTypeface(getActivity());

      toolbar.setTitleTextColor(Color.WHITE);
      title.setText(getTitleResource());
      toolbar.setBackgroundColor(Color.parseColor("#384268"));

      navigationButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v)
         {
            getActivity().getSupportFragmentManager().popBackStack();
         }
      });

      // Attached last, after the header is set up. The list shows whatever the adapter received in
      // onCreate.
      listView.setAdapter(settingsSignatureAdapter);
   }   //endregion

   @Override
   public int getTitleResource()
   {
      return R.string.signature;
   }
}
