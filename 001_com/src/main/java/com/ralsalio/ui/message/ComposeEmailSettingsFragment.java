/*
 * Composer variant without draft minimization, used for settings or feedback messages.
 * onViewCreated hides the minimize button, then either adds the feedback contact as a recipient or
 * fills the body with a clickable HTML message. Sending reuses the superclass flow and then stamps
 * the chosen schedule time on the queued email. Leaving reports RESULT_CANCELED to the host
 * activity and finishes it, while onEmailSent finishes it with RESULT_OK.
 */
package com.ralsalio.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsalio.CccGeneralException;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.FromEmailAddress;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class ComposeEmailSettingsFragment extends AbstractComposeEmailFragment implements TitleFragment, SwitchAdapter.OnChangeAttemptListener {

    public static final String TAG = ComposeEmailSettingsFragment.class.getSimpleName();
    /**
     * Keys shared with ComposeEmailSettingsActivity, which reads the same extras from its Intent.
     */
    public static final String EXTRA_PREVIOUS_EMAIL = "EXTRA_PREVIOUS_EMAIL";
    public static final String EXTRA_FEED_BACK = "EXTRA_FEED_BACK";
    @Inject
    private EmailService emailService;
    @InjectView(R.id.draft_minimization_button)
    private Button draftMinimizationButton;
    /**
     * Cached sender address, filled lazily by getFromMailboxAddress.
     */
    private FromEmailAddress currentlyPickedFromEmailAddress;
    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    public static ComposeEmailSettingsFragment newInstance(Email previousEmail) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PREVIOUS_EMAIL, previousEmail);
        ComposeEmailSettingsFragment composeMessageFragment = new ComposeEmailSettingsFragment();
        composeMessageFragment.setArguments(args);
        return composeMessageFragment;
    }

    public static ComposeEmailSettingsFragment newInstance(EmailContact emailContact) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FEED_BACK, emailContact);
        ComposeEmailSettingsFragment composeMessageFragment = new ComposeEmailSettingsFragment();
        composeMessageFragment.setArguments(args);
        return composeMessageFragment;
    }

    /**
     * Creates the fragment without setting an argument Bundle.
     */
    public static ComposeEmailSettingsFragment newInstance() {
        return new ComposeEmailSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_compose_email, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        Logger.e(TAG, getActivity().getClass().getName());

        navigationButton.setTypeface(getActivity());
        scheduleButton.setTypeface(getActivity());
        sendButton.setTypeface(getActivity());
        scheduleCancelImage.setTypeface(getActivity());
        calendarIcon.setTypeface(getActivity());
        // Minimizing is not offered here, so the button stays hidden.
        draftMinimizationButton.setVisibility(View.GONE);
        toolbar.setTitleTextColor(Color.WHITE);

        menuItemScheduleCancel.setVisibility(View.GONE);
        // A feedback contact becomes the recipient and the body is left as it is; otherwise the
        // body gets an HTML string whose links LinkMovementMethod makes clickable.
        EmailContact emailContact = (EmailContact)getArguments().getSerializable(EXTRA_FEED_BACK);

        if(emailContact != null) {
            toContactHandler.addContact(emailContact);
        }else{
            emailBodyEditText.setText(Html.fromHtml(getString(R.string.send_via_ccc_from_my_android)));
            emailBodyEditText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        scheduleCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSchedule();
            }
        });

        initButtons();

        Logger.e(TAG, "onViewCreated");
    }

    /**
     * Runs the superclass send first, then sets scheduleDateTime on the EmailToSend returned by
     * getEmailToSend.
     */
    @Override
    protected void sendEmail() {
        super.sendEmail();

        EmailToSend emailToSend = getEmailToSend();
        emailToSend.setScheduledSendingDateTime(scheduleDateTime);
    }

    @Override
    protected void exitFragment() {

        // Exiting closes the whole activity with RESULT_CANCELED instead of removing a draft
        // layout.
        hideKeyboard();
        Logger.e(TAG, "onEmailSendingCanceled");
        onEmailSendingCanceledCccMod();
    }

    @Override
    public void onChangeAttempted(boolean checked) {
        Logger.d(TAG, "onChangeAttemped(checked = " + checked + ")");
    }

    @Override
    public int getTitleResource() {
        return R.string.my_account;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The send-cancel tutorial's result sends the email, as in the other composers.
        if (requestCode == CancelTutorialCaruselActivity.REQUEST_CODE) {
            sendEmail();
        }
    }

    /**
     * Asks sendEmailService for the default sender only while nothing is cached; on
     * CccGeneralException it logs and returns null, so the next call tries again.
     */
    private FromEmailAddress getFromMailboxAddress() {

        if (currentlyPickedFromEmailAddress == null) {

            try {
                currentlyPickedFromEmailAddress = sendEmailService.getDefaultMailToSendFrom();
            } catch (CccGeneralException e) {
                Logger.e(TAG, e);
            }
        }
        return currentlyPickedFromEmailAddress;
    }

    /**
     * Only MainStartActivity has the loading dialog; with any other host, this method and
     * dismissLoadingDialog do nothing.
     */
    private void showLoadingDialog() {

        Activity activity = getActivity();

        if (activity instanceof MainStartActivity) {
            ((MainStartActivity)activity).showLoadingDialog();
        }
    }

    private void dismissLoadingDialog() {

        Activity activity = getActivity();

        if (activity instanceof MainStartActivity) {
            ((MainStartActivity)activity).dismissLoadingDialog();
        }
    }

    private void onEmailSendingCanceledCccMod() {

        Activity activity = getActivity();

        // getActivity is null once the fragment is detached, and in that case nothing is finished.
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    private void onEmailSendingCanceled() {

    }

    private void onEmailSent(EmailToSend emailToSend) {

        Activity activity = getActivity();

        if (activity != null) {

            // An empty Intent goes back with RESULT_OK, so the caller receives no data.
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onPause() {
        // Dismisses any open save-draft dialog before the superclass pause.
        if (saveDraftDialog != null) {
            saveDraftDialog.dismiss();
        }
        super.onPause();
    }

    /**
     * Treats queuing as sent, so the activity finishes with RESULT_OK at once.
     */
    private void onEmailQueued(EmailToSend emailToSend){

        onEmailSent( emailToSend);
    }
}
