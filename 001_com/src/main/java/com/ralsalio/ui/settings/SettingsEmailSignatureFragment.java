/*
 * Edits the email signature of one mailbox, keyed by an id passed in the fragment arguments.
 * newInstance stores the id in the arguments Bundle and getExtraSignatureMailboxIdccaa reads it
 * back. Once the view exists, setupSignatureText loads the stored signature from PreferenceService
 * into the text field, and onPause writes the field back under the same id. Without an id nothing
 * is loaded or saved.
 */
package com.ralsalio.ui.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.log.Logger;
import com.ralsalio.preferences.PreferenceService;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.edittext.ProximaNovaLightEditText;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Settings Email Signature screen
 */
public class SettingsEmailSignatureFragment extends RoboFragment implements TitleFragment
{
   //region CONSTANTS
   public static final String TAG = SettingsEmailSignatureFragment.class.getSimpleName();

   /**
    * Bundle key for the mailbox id. newInstance writes it and getExtraSignatureMailboxIdccaa reads
    * it, so both must use this constant.
    */
   private static final String EXTRA_SIGNATURE_MAILBOX_IDCCAA = "EXTRA_SIGNATURE_MAILBOX_IDCCAA";
   //endregion

   public static SettingsEmailSignatureFragment newInstance(String idccaa)
   {
      SettingsEmailSignatureFragment details = new SettingsEmailSignatureFragment();

      // Storing the id in the arguments rather than in a field keeps it when the framework
      // re-creates the fragment from saved state.
      Bundle extras = new Bundle();
      extras.putString(EXTRA_SIGNATURE_MAILBOX_IDCCAA, idccaa);
      details.setArguments(extras);

      return details;
   }

   //region INJECTED VIEWS
   @InjectView(R.id.settings_email_signature_text)
   private ProximaNovaLightEditText emailSignatureView;

   @InjectView(R.id.navigation_button)
   private CccIconButton navigationButton;

   @InjectView(R.id.title_text)
   private ProximaNovaLightTextView title;

   @InjectView(R.id.toolbar)
   private Toolbar toolbar;

   @Inject
   private PreferenceService preferenceService;

   //endregion

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_email_signature_settings, container, false);

      return view;
   }

   //region LIFECYCLE
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      setHasOptionsMenu(true);

      toolbar.setTitleTextColor(Color.WHITE);
      title.setTypeface(getActivity());
      navigationButton.setTypeface(getActivity());
      emailSignatureView.setTypeface(getActivity());


      title.setText(getTitleResource());
      toolbar.setBackgroundColor(Color.parseColor("#384268"));

      navigationButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v)
         {
            getActivity().getSupportFragmentManager().popBackStack();
         }
      });

      // Called after the views are injected and styled, since it writes into emailSignatureView.
      setupSignatureText();
   }   //endregion

   private void setupSignatureText()
   {
      String idccaa = getExtraSignatureMailboxIdccaa();
      Logger.e(TAG, "setupSignatureText mailboxIdccaa " + idccaa);
      if (!TextUtils.isEmpty(idccaa))
      {
         String emailSignature = preferenceService.getEmailSignature(idccaa);
         // A missing or empty stored signature leaves whatever text the layout gives the field.
         if (!TextUtils.isEmpty(emailSignature))
         {
            Logger.e(TAG, "saveSignatureText emailSignature " + emailSignature);
            emailSignatureView.setText(emailSignature);
         }
      }
   }

   private void saveSignatureText()
   {
      Logger.e(TAG, "saveSignatureText emailSignatureView " + emailSignatureView);
      if (emailSignatureView != null)
      {
         // Only the id is checked for emptiness, not the text. An empty field is still saved, so
         // clearing it replaces a stored signature with an empty string.
         String emailSignature = emailSignatureView.getText().toString();
         Logger.e(TAG, "saveSignatureText emailSignature " + emailSignature);
         if (emailSignature != null)
         {
            String idccaa = getExtraSignatureMailboxIdccaa();
            Logger.e(TAG, "saveSignatureText mailboxIdccaa " + idccaa);
            if (!TextUtils.isEmpty(idccaa))
            {
               preferenceService.saveEmailSignature(idccaa, emailSignature);
            }
         }
      }
   }

   private String getExtraSignatureMailboxIdccaa()
   {
      // Stays null when the fragment was built without arguments, for example by the default
      // constructor instead of newInstance. Callers treat that the same as an empty id.
      String idccaa = null;
      Bundle bundle = getArguments();

      if (bundle != null)
      {
         idccaa = bundle.getString(EXTRA_SIGNATURE_MAILBOX_IDCCAA);
      }

      return idccaa;
   }

   @Override
   public int getTitleResource()
   {
      return R.string.signature;
   }

   @Override
   public void onPause()
   {
      super.onPause();
      // Saving on pause covers both leaving through the back button and the app going to the
      // background.
      saveSignatureText();
   }
}
