/*
 * Lets the user invite one contact by email or SMS. newInstance stores the Contact as a
 * serializable argument, and onViewCreated reads it back, writes a personalised prompt and fills a
 * list only with the channels the contact has: an email entry when it has emails and an SMS entry
 * when its phone string is non-empty. Tapping email opens the compose screen, tapping SMS sends
 * the invite text to the contact's first phone number, and the navigation button pops the back
 * stack.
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

import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.email.EmailDelayedSendingService;
import com.ralsalio.log.Logger;
import com.ralsalio.sms.SendSmsHelper;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SettingsListTutorialAdapter;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.ShareMessageDialog;
import com.ralsalio.ui.message.ComposeEmailSettingsActivity;
import com.tordetra.cc.R;

import javax.inject.Inject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class InviteBySmsOrEmailFragment extends RoboFragment implements TitleFragment {

    public final static String TAG = InviteBySmsOrEmailFragment.class.getSimpleName();
    private static final String EXTRA_CONTACT_DATA = "EXTRA_CONTACT_DATA";

    /**
     * Created in onCreateView so it exists before onViewCreated fills it from the contact's data.
     */
    private SettingsListTutorialAdapter settingsListInviteAdapter;

    @InjectView(R.id.navigation_button)
    private CccIconButton navigationButton;

    @InjectView(R.id.invitez_vos_amis_text)
    private ProximaNovaLightTextView friendToCccText;

    @InjectView(R.id.settings_invite_list)
    private ListView settingsInviteList;

    /**
     * Built per contact in onViewCreated; its message action sends the same SMS as the list entry.
     */
    private ShareMessageDialog shareMessageDialog;

    @InjectView(R.id.title_text)
    private ProximaNovaLightTextView title;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @Inject
    private EmailDelayedSendingService emailDelayedSendingService;

    /**
     * The Contact is stored with putSerializable, so it must be Serializable, and onViewCreated
     * reads it back with getSerializable under the same key.
     */
    public static InviteBySmsOrEmailFragment newInstance(Contact contact) {
        Bundle arguments = new Bundle();
        Logger.i(TAG, "newInstance contact = " + contact);
        arguments.putSerializable(EXTRA_CONTACT_DATA, contact);
        InviteBySmsOrEmailFragment inviteBySmsOrEmailFragment = new InviteBySmsOrEmailFragment();
        inviteBySmsOrEmailFragment.setArguments(arguments);

        return inviteBySmsOrEmailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settingsListInviteAdapter = new SettingsListTutorialAdapter(getActivity());

        return inflater.inflate(R.layout.fragment_invite_by_sms_or_email, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        title.setTypeface(getActivity());
        navigationButton.setTypeface(getActivity());

        Bundle bundle = getArguments();
        if (bundle != null) {
            final Contact fullProfileData = (Contact) bundle.getSerializable(EXTRA_CONTACT_DATA);

            // Builds the prompt as the invite string, the contact's display name and the closing
            // string, joined by single spaces.
            friendToCccText.setText(getString(R.string.invite) + " " + fullProfileData.getDisplayName() + " " + getString(R.string.to_use_confidential_cc));

            shareMessageDialog = new ShareMessageDialog(getActivity()) {
                @Override
                public void onShareByMessageClicked() {
                    // Sends to the first phone in the contact's list.
                    inviteBySms(fullProfileData.getPhones().get(0));
                }
            };


            // A channel is added only when the contact has data for it, so the list holds zero,
            // one or two entries.
            if (!fullProfileData.getEmails().isEmpty()) {
                Logger.d(TAG, "fullProfileData.getEmails() = " + fullProfileData.getEmails());
                settingsListInviteAdapter.add(getString(R.string.par_mail));
            }
            if (!fullProfileData.getPhoneStr().equals("")) {
                Logger.d(TAG, "fullProfileData.getPhones() = " + fullProfileData.getPhoneStr());
                settingsListInviteAdapter.add(getString(R.string.by_sms));
            }
            settingsInviteList.setAdapter(settingsListInviteAdapter);

            settingsInviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows are matched by their label text, not by position, because the row order
                    // depends on which channels were added.
                    String settingsString = (String) settingsListInviteAdapter.getItem(position);
                    if (settingsString.equals(getString(R.string.par_mail))) {
                        // The email compose screen starts here without any extra.
                        Intent intent = new Intent(getActivity(), ComposeEmailSettingsActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_slide);
                    } else if (settingsString.equals(getString(R.string.by_sms))) {
                        inviteBySms(fullProfileData.getPhones().get(0));
                    }
                }
            });
        }

        friendToCccText.setTypeface(getActivity());

        toolbar.setTitleTextColor(Color.WHITE);
        // The title comes from getTitleResource, so the toolbar text matches what the fragment
        // reports through TitleFragment.
        title.setText(getTitleResource());
        toolbar.setBackgroundColor(Color.parseColor("#384268"));

        navigationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Reads the invite body from resources and hands the number and body to a fresh SendSmsHelper
     * made for each send.
     */
    private void inviteBySms(String phoneNumber) {
        String smsBody = getResources().getString(R.string.invite_by_sms_text);
        new SendSmsHelper(getActivity()).sendSms(phoneNumber, smsBody);
    }

    /**
     * Works on the shareMessageDialog field and dismisses it only when it is showing.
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

    @Override
    public int getTitleResource() {
        return R.string.invite_to_confidential_cc;
    }
}
