/*
 * Hosts ComposeEmailSettingsFragment and runs the cancellable delayed send for it. On a fresh
 * start it adds the fragment to content_frame with either a feedback contact or a previous email
 * taken from the Intent. When the fragment queues an email, startEmailSending shows a cancel bar
 * with a seconds countdown and a progress bar while EmailDelayedSendingService holds the email.
 * The activity finishes when the delay ends, and the cancel button stops the send and hands
 * control back to the fragment.
 */
package com.ralsalio.ui.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.EmailDelayedSendingService;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

import rx.functions.Action0;
import rx.functions.Action1;

@ContentView(R.layout.content_frame_layout)
public class ComposeEmailSettingsActivity extends CustomRoboFragmentActivity implements AbstractComposeEmailFragment.OnEmailToSendListener {

    private static final String TAG = ComposeEmailSettingsActivity.class.getName();
    @InjectView(R.id.email_list_cancel_email_cancel_button_layout)
    protected LinearLayout emailCancelButtonLayout;
    @InjectView(R.id.email_list_cancel_email_layout)
    protected LinearLayout emailCancelLayout;
    @InjectView(R.id.email_list_cancel_email_seconds_view)
    protected ProximaNovaLightTextView emailCancelingSecondsView;
    @InjectView(R.id.email_list_email_cancel_progress_bar)
    private ProgressBar emailCancelingProgressBar;
    @Inject
    private EmailDelayedSendingService emailDelayedSendingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelable_container);
        setStatusBarColor("#384268");

        // After a recreation the fragment manager restores the existing fragment, so adding
        // another one here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        EmailContact feedBackEmailContact = (EmailContact)intent.getSerializableExtra(ComposeEmailSettingsFragment.EXTRA_FEED_BACK);

        // A feedback contact takes priority; otherwise the previous email extra is used, and it
        // may be null if the Intent lacks it.
        if(feedBackEmailContact != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, ComposeEmailSettingsFragment.newInstance(feedBackEmailContact))
                    .commit();
        }

        else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, ComposeEmailSettingsFragment.newInstance((Email) intent.getSerializableExtra(ComposeEmailSettingsFragment.EXTRA_PREVIOUS_EMAIL)))
                    .commit();
        }
    }

    @Override
    public void onEmailQueued(@Nonnull final EmailToSend emailToSend, int idContentFragment, AbstractComposeEmailFragment abstractComposeEmailFragment) {
        startEmailSending(emailToSend, idContentFragment, abstractComposeEmailFragment);
    }

    public void startEmailSending(@Nonnull final EmailToSend emailToSend, int idContentFragment, AbstractComposeEmailFragment fragment) {

        Logger.i(TAG,"startEmailSending emailToSend = " + emailToSend);
        emailCancelLayout.setVisibility(View.VISIBLE);

        // The tick formula reaches this value with 300 ms left, since (5000 - 300) / 10 = 470; the
        // ProgressBar clamps any later, larger values to this max.
        emailCancelingProgressBar.setMax(470);

        // The tick math reuses 5000 as the total time, so it has to match the first argument of
        // this call.
        emailDelayedSendingService.startDelayedEmailSending(emailToSend, 5000, 10, new Action1<Long>() {
            @Override
            public void call(Long millisUntilFinished) {
                // Shows whole seconds plus one: with 4300 ms left, 4300 / 1000 + 1 = 5.
                emailCancelingSecondsView.setText(Integer.toString(Math.round(millisUntilFinished / 1000 + 1)));
                int progress = (int) (5000 - millisUntilFinished) / 10;
                emailCancelingProgressBar.setProgress(progress);
            }
        },
                new Action0() {
                    @Override
                    public void call() {
                        // When the delay ends, the bar is hidden and the activity finishes.
                        emailCancelLayout.setVisibility(View.GONE);
                        finish();

                    }
                });   if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the window must draw system bar backgrounds and drop the
            // translucent status flag for the status bar color to take effect.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#384268"));
        }

        // The listener is replaced on each call, so the button cancels the most recently queued
        // email and re-enables that fragment's send button.
        emailCancelButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {

                Logger.i(TAG, "onclick 2 emailToSend = " + emailToSend);
                emailDelayedSendingService.cancelSending(emailToSend);
                emailCancelLayout.setVisibility(View.GONE);
                fragment.setSendButtonClicked(false);
                fragment.setStatusBarColor();
            }
        });
    }


    /**
     * Both callbacks only log; the send itself is driven from onEmailQueued.
     */
    @Override
    public void onEmailSendingCanceled(int idContentFragment) {
        Logger.i(TAG,"onEmailSendingCanceled()");
    }

    @Override
    public void onExitFromComposeEmail(int idContentFragment) {
        Logger.i(TAG,"onEmailSendingCanceled()");
    }
}
