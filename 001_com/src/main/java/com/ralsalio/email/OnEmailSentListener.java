/*
 * Callback for the outcome of sending an email: sent, canceled, postponed, or failed with an
 * exception.
 */
package com.ralsalio.email;

import com.ralsalio.email.sending.db.entity.EmailToSend;

public interface OnEmailSentListener {

    void onEmailSent(EmailToSend emailToSend);

    void onEmailCanceled(EmailToSend emailToSend);

    void onError(Exception e);

    void onEmailSendingPostponed(EmailToSend emailToSend);
}
