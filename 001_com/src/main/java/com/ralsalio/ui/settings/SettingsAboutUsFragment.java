/*
 * Builds the about screen with two lists. One list opens the terms of service PDF, the privacy
 * policy PDF or a help email addressed to the feedback address; the other invites someone by email
 * or SMS. Row clicks are matched by their label strings, so the adapter content and the
 * comparisons use the same resources. A share dialog created in onCreateView offers the same SMS
 * invite and is dismissed on pause, and the navigation button pops the back stack.
 */
package com.ralsalio.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.EmailDelayedSendingService;
import com.ralsalio.sms.SendSmsHelper;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SettingsListAdapter;
import com.ralsalio.ui.common.SettingsListTutorialAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.ShareMessageDialog;
import com.ralsalio.ui.message.ComposeEmailSettingsActivity;
import com.ralsalio.ui.pdf.ViewPdfActivity;
import com.tordetra.cc.R;

import javax.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsAboutUsFragment extends RoboFragment implements TitleFragment {

    public final static String TAG = SettingsAboutUsFragment.class.getSimpleName();

    /**
     * Holds the three about entries, whose labels also serve as the keys for click dispatch.
     */
    private SettingsListAdapter settingsListAdapter;
    private SettingsListTutorialAdapter settingsListInvoteAdapter;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.invitez_vos_amis_text)
    private ProximaNovaLightTextView friendToCccText;

    @InjectView(R.id.settings_list)
    private ListView settingsList;

    @InjectView(R.id.settings_invite_list)
    private ListView settingsInviteList;

    private ShareMessageDialog shareMessageDialog;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @Inject
    private EmailDelayedSendingService emailDelayedSendingService;


    public static SettingsAboutUsFragment newInstance() {
        return new SettingsAboutUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created with the view each time, so it exists before onPause reaches it.
        shareMessageDialog = new ShareMessageDialog(getActivity()) {
            @Override
            public void onShareByMessageClicked() {
                inviteBySms();
            }
        };

        // The adapters are created here and filled in onViewCreated, and because onCreateView runs
        // again when the view is rebuilt, each rebuild starts from empty adapters.
        settingsListAdapter = new SettingsListAdapter(getActivity());
        settingsListInvoteAdapter = new SettingsListTutorialAdapter(getActivity());
        return inflater.inflate(R.layout.fragment_settings_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        title.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());

        // Clicks compare label text, so the order here can change without touching the listener.
        settingsListAdapter.addAll(new String[]{getString(R.string.terms_of_service), getString(R.string.politique_de_confidentialitate), getString(R.string.help)});
        settingsList.setAdapter(settingsListAdapter);

        // The listener reads the tapped row back from the adapter by position before comparing
        // labels.
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch opens a different screen; the help branch passes an EmailContact
                // under EXTRA_FEED_BACK that carries the feedback address.
                String settingsString = (String) settingsListAdapter.getItem(position);
                if (settingsString.equals(getString(R.string.terms_of_service))) {
                    ViewPdfActivity.openTermsOfService(getActivity());
                } else if (settingsString.equals(getString(R.string.politique_de_confidentialitate))) {
                    ViewPdfActivity.openPrivacyPolicy(getActivity());
                } else if (settingsString.equals(getString(R.string.help))) {
                    Intent intent = new Intent(getActivity(), ComposeEmailSettingsActivity.class);
                    EmailContact emailContact = new EmailContact();
                    emailContact.setContactEmailAddress(getString(R.string.feedback_email));
                    intent.putExtra("EXTRA_FEED_BACK", emailContact);

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_slide);
                }
            }
        });

        // Both invite channels are always listed here, unlike the per-contact invite screen, since
        // no contact data is involved.
        settingsListInvoteAdapter.addAll(new String[]{getString(R.string.par_mail), getString(R.string.by_sms)});
        settingsInviteList.setAdapter(settingsListInvoteAdapter);

        settingsInviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String settingsString = (String) settingsListInvoteAdapter.getItem(position);
                // The email invite opens the compose screen without any extra, unlike the help
                // row.
                if (settingsString.equals(getString(R.string.par_mail))) {
                    Intent intent = new Intent(getActivity(), ComposeEmailSettingsActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_slide);
                } else if (settingsString.equals(getString(R.string.by_sms))) {
                    inviteBySms();
                }
            }
        });
        friendToCccText.setTypeface(getActivity());

        toolbar.setTitleTextColor(Color.WHITE);
        // The title text comes from getTitleResource, matching what the fragment reports through
        // TitleFragment.
        title.setText(getTitleResource());
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        // Pops the back stack of the activity's fragment manager rather than finishing the
        // activity.
        navigationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void inviteBySms() {
        String smsBody = getResources().getString(R.string.invite_by_sms_text);
        // Passes an empty recipient number with the invite body, since no contact is involved
        // here.
        new SendSmsHelper(getActivity()).sendSms("", smsBody);
    }

    /**
     * Dismisses the field's dialog only while it is showing; the argument is not consulted.
     */
    private void dismissDialog(Dialog dialog) {
        if (shareMessageDialog.isShowing()) {
            shareMessageDialog.dismiss();
        }
    }

    /**
     * Whenever the fragment pauses, a share dialog that is showing is closed.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissDialog(shareMessageDialog);
    }

    private void openFragmentOnTop(RoboFragment fragment, String tag) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(4096)
                .setCustomAnimations(R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100,
                        R.anim.slide_in_from_right_100, R.anim.slide_out_to_right_100)
                .add(R.id.content_frame, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    public int getTitleResource() {
        return R.string.a_propos;
    }
}
