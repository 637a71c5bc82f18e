/*
 * Holds each outgoing email back for a cancelable countdown and then passes it to the sending
 * service. Timers are kept in a map keyed by the email's instanceHashCode. Starting again with the
 * same key cancels the earlier timer, and cancelSending removes and stops it. The sending service
 * is told about a cancel before the timer is stopped.
 */
package com.ralsalio.email;

import android.os.CountDownTimer;

import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.log.Logger;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.functions.Action0;
import rx.functions.Action1;

@Singleton
public class EmailDelayedSendingService {

    private static final String TAG = EmailDelayedSendingService.class.getName();

    @Inject
    private EmailService emailService;
    @com.google.inject.Inject
    private SendEmailService sendEmailService;

    /**
     * Holds at most one live timer per instanceHashCode. The map is a plain HashMap and is not
     * synchronized.
     */
    private Map<Integer, CountDownTimer> emailTimers = new HashMap<>();

    /**
     * With a timeout of 5000 and an interval of 1000, onTick is called about once a second with
     * the milliseconds left. After about 5000 ms, onFinish runs and the email is sent.
     */
    public void startDelayedEmailSending(EmailToSend emailToSend, long emailCancelingTimeoutMilliseconds, int countDownIterval, Action1<Long> onTick, Action0 onFinish) {
        Logger.i(TAG, "startDelayedEmailSending " + emailToSend);
        CountDownTimer countDownTimer = new CountDownTimer(emailCancelingTimeoutMilliseconds, countDownIterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                onTick.call(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Logger.i(TAG, "onFinish. Email will be sent now.");
                onFinish.call();
                // The entry is removed only if it still points to this timer, so a newer timer
                // stored under the same key is kept.
                if (emailTimers.get(emailToSend.instanceHashCode()) == this) {
                    emailTimers.remove(emailToSend.instanceHashCode());
                }
                Logger.d(TAG, emailToSend.toString());
                // The caller's onFinish has already run by the time the email is sent.
                sendEmailService.sendEmail(emailToSend, null);
            }
        };
        CountDownTimer previousTimer = emailTimers.put(emailToSend.instanceHashCode(), countDownTimer);
        if (previousTimer != null) {
            previousTimer.cancel();
        }
        countDownTimer.start();
    }

    public void cancelSending(EmailToSend emailToSend) {
        // The sending service is notified even when no timer exists for this email.
        sendEmailService.onEmailCanceled(emailToSend);
        Logger.i(TAG, "cancelSending " + emailToSend);
        CountDownTimer emailTimer = emailTimers.remove(emailToSend.instanceHashCode());
        if (emailTimer != null) {
            emailTimer.cancel();
        }
    }
}
