/*
 * A compose-email fragment that ends its hosting activity with a result instead of navigating in a
 * content frame: RESULT_OK once a queued email is reported sent, and RESULT_CANCELED when the user
 * exits. onEmailQueued shows a loading dialog when the host is a MainStartActivity and hands the
 * email to the send service. The service's callbacks dismiss that dialog and then finish the
 * activity, report a cancel to the listener, or queue the email again when sending is postponed.
 * onViewCreated hides the draft-minimize and schedule controls and switches the form into its
 * reply mode.
 */
package com.ralsalio.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.OnEmailSentListener;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.ui.tutorial.cancel.CancelTutorialCaruselActivity;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class ComposeEmailCccFragment extends AbstractComposeEmailFragment implements TitleFragment, SwitchAdapter.OnChangeAttemptListener {
    public static final String TAG = ComposeEmailCccFragment.class.getSimpleName();
    /**
     * Set to this in onViewCreated and passed back into onEmailQueued when a send is postponed.
     */
    private AbstractComposeEmailFragment abstractComposeEmailFragment;
    @Inject
    private EmailService emailService;
    @Inject
    private UserService userService;

    @InjectView(R.id.toolbar)
    public Toolbar toolbar;

    @InjectView(R.id.draft_minimization_button)
    private Button draftMinimizationButton;

    @InjectView(value = R.id.schedule_menu_item)
    private LinearLayout menuItemScheduleCancel;

    /**
     * The previous email travels as a serializable argument; the no-argument overload stores null.
     */
    public static ComposeEmailCccFragment newInstance(Email previousEmail) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PREVIOUS_EMAIL", previousEmail);
        ComposeEmailCccFragment composeEmailFragment = new ComposeEmailCccFragment();
        composeEmailFragment.setArguments(args);
        return composeEmailFragment;
    }

    public static ComposeEmailCccFragment newInstance() {
        return newInstance(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        abstractComposeEmailFragment = this;

        navigationButton.setTypeface(getActivity());
        scheduleButton.setTypeface(getActivity());
        sendButton.setTypeface(getActivity());
        scheduleCancelImage.setTypeface(getActivity());
        calendarIcon.setTypeface(getActivity());
        Logger.e(TAG, getActivity().getClass().getName());
        draftMinimizationButton.setVisibility(View.GONE);
        toolbar.setTitleTextColor(Color.WHITE);
        menuItemScheduleCancel.setVisibility(View.GONE);
        // Tapping the cancel image clears any chosen schedule time.
        scheduleCancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ComposeEmailCccFragment.this.resetSchedule();
            }
        });
        initButtons();
        Logger.e(TAG, "onViewCreated");
        replyCccMod();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_compose_email, container, false);
    }

    @Override
    protected void exitFragment() {
        hideKeyboard();
        Logger.e(TAG, "onEmailSendingCanceled");
        onEmailSendingCanceledCccMod();
    }

    @Override
    public void onChangeAttempted(boolean isChecked) {
        // Switch changes are only logged here, with no other effect.
        Logger.d(TAG, "onChangeAttemped(checked = " + isChecked + ")");
    }

    @Override
    public int getTitleResource() {
        return R.string.my_account;
    }

    /**
     * Only a MainStartActivity host can show the dialog; under other hosts both this and
     * dismissLoadingDialog do nothing.
     */
    private void showLoadingDialog() {
        Activity activity = getActivity();
        if (activity instanceof MainStartActivity) {
            ((MainStartActivity) activity).showLoadingDialog();
        }
    }

    private void dismissLoadingDialog() {
        Activity activity = getActivity();
        if (activity instanceof MainStartActivity) {
            ((MainStartActivity) activity).dismissLoadingDialog();
        }
    }

    private void onEmailSendingCanceledCccMod() {
        Activity activity = getActivity();
        // getActivity returns null once the fragment is detached, which asynchronous send
        // callbacks can outlive.
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Used on send errors: tells onEmailToSendListener, if one is set, that sending was canceled.
     */
    private void onEmailSendingCanceled() {
        closeWindows();
    }

    @Override
    public void onPause() {
        // Dismissed here so the draft dialog is not left showing once the screen pauses.
        if (saveDraftDialog != null) {
            saveDraftDialog.dismiss();
        }
        super.onPause();
    }

    private void closeWindows() {
        Logger.e(TAG, "closeWindows()");
        // The parent container's id names the frame the listener should close; this needs the
        // fragment's view to still exist.
        int idContentFrame = ((ViewGroup) getView().getParent()).getId();
        if (onEmailToSendListener != null) {
            Logger.e(TAG, "1closeWindows()");
            onEmailToSendListener.onEmailSendingCanceled(idContentFrame);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the cancel tutorial triggers the send whatever the result code was.
        if (requestCode == CancelTutorialCaruselActivity.REQUEST_CODE) {
            sendEmail();
        }
    }

    @Override
    protected void onEmailQueued(EmailToSend emailToSend, int idContentFrame, AbstractComposeEmailFragment fragment) {
        showLoadingDialog();
        // Every callback dismisses the loading dialog, so it does not stay up whichever way
        // sending ends.
        sendEmailService.sendEmail(emailToSend, new OnEmailSentListener() {
            @Override
            public void onEmailSent(EmailToSend email) {
                Logger.i(TAG, "onEmailSent emailToSend");
                ComposeEmailCccFragment.this.onEmailQueuedCccMod(emailToSend);
                ComposeEmailCccFragment.this.dismissLoadingDialog();

            }

            @Override
            public void onError(Exception ex) {
                ComposeEmailCccFragment.this.dismissLoadingDialog();
                ComposeEmailCccFragment.this.onEmailSendingCanceled();
            }

            @Override
            public void onEmailCanceled(EmailToSend emailToSend) {
                ComposeEmailCccFragment.this.dismissLoadingDialog();
            }

            @Override
            public void onEmailSendingPostponed(EmailToSend emailToSend) {
                ComposeEmailCccFragment.this.dismissLoadingDialog();
                // A postponed send is queued again with the same frame id, which shows the loading
                // dialog again, and nothing limits how often this repeats.
                ComposeEmailCccFragment.this.onEmailQueued(emailToSend, idContentFrame,
                        ComposeEmailCccFragment.this.abstractComposeEmailFragment);
            }
        });
    }

    /**
     * The result Intent carries no extras, so the caller learns only that sending succeeded.
     */
    private void onEmailQueuedCccMod(EmailToSend emailToSend) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent data = new Intent();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

}
