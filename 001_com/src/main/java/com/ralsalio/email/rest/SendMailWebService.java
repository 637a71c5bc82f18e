/*
 * Builds POST parameter lists for the mail server's sendMail and dropSendMail methods from an
 * EmailToSend and its draft Email. sendMail gets its fields from createEmailParams, adds a draft
 * marker, and returns an Observable through the inherited addRequestObservable with the inherited
 * retry policy. dropSendMail instead builds a JacksonPostRequest itself and puts it on the
 * injected Volley RequestQueue, so its outcome reaches the caller's listeners rather than an
 * Observable. Both read the account id from UserService at call time, so the id sent belongs to
 * whichever account is logged in when the call is made.
 */
package com.ralsalio.email.rest;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.CccGeneralException;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.rest.entity.SendMailResponse;
import com.ralsalio.email.sending.db.entity.EmailToSend;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

@Singleton
public class SendMailWebService extends CccWebService {
    private static final String TAG = SendMailWebService.class.getSimpleName();

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private UserService userService;

    private static final String EMAIL_ACTION_TERMINATE_SENDING = "terminate";

    public Observable<SendMailResponse> sendMail(EmailToSend emailToSend){
        List<PostParameter> params = createEmailParams(emailToSend);
        // isDraft is only added when the draft flag is set; otherwise the field is absent rather
        // than sent as 0.
        if(emailToSend.getEmailDraft().isDraft()){
            params.add(new PostParameter("isDraft", 1));
        }
        return addRequestObservable(SendMailResponse.class, params, SERVER_ACTION_RETRY_POLICY);

    }

    private List<PostParameter> createEmailParams(EmailToSend emailToSend){
        String mailboxIdccaa = emailToSend.getMailboxIdccaa();
        // The _ALL_ value is only logged as an error; the parameters are still built and sent with
        // it.
        if("_ALL_".equals(mailboxIdccaa)){
            Logger.e(TAG, new CccGeneralException("idccaa cannot be _ALL_"));
        }
        Email emailDraft = emailToSend.getEmailDraft();

        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "sendMail"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("seen", -1));
        params.add(new PostParameter("idccaa", mailboxIdccaa));
        // The flag goes to the server as the integer 1 or 0, not as a boolean.
        params.add(new PostParameter("isCCC", emailDraft.isCcc() ? 1 : 0));
        params.add(new PostParameter("to", emailDraft.getToString()));
        params.add(new PostParameter("waitingTime", 0));
        // cc, bcc, ccc and attachments are left out entirely when null or empty, while to and
        // subject are added unconditionally.
        String cc = emailDraft.getCcString();
        if(!TextUtils.isEmpty(cc)) {
            params.add(new PostParameter("cc", cc));
        }
        String bcc = emailDraft.getBccString();
        if(!TextUtils.isEmpty(bcc)) {
            params.add(new PostParameter("bcc", bcc));
        }
        String ccc = emailDraft.getCccString();
        if(!TextUtils.isEmpty(ccc)) {
            params.add(new PostParameter("ccc", ccc));
        }

        String attachments = emailDraft.getAttachmentsString();
        if(!TextUtils.isEmpty(attachments)) {
            params.add(new PostParameter("attachments", attachments));
        }

        params.add(new PostParameter("subject", emailDraft.getSubject()));
        String body;
        try {
            // Only the body is URL-encoded here, as UTF-8, so "a b&c" becomes "a+b%26c". Java
            // requires every platform to support UTF-8, so the fallback to the raw body is not
            // expected to run.
            body = URLEncoder.encode(emailDraft.getBody(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            body = emailDraft.getBody();
        }
        params.add(new PostParameter("Body",body));
        params.add(new PostParameter("html",1));
        // cronDate is only sent for scheduled emails, in 24-hour form, so 2:07 pm is written as
        // 14:07:00 after the date.
        if(emailToSend.getScheduledSendingDateTime() != null){
            Logger.d(TAG, "sendmail emailToSend.getScheduledSendingDateTime()=" + emailToSend.getScheduledSendingDateTime().toString());
            params.add(new PostParameter("cronDate", emailToSend.getScheduledSendingDateTime().toString("yyyy-MM-dd HH:mm:ss", Locale.FRANCE)));
        }
        return params;
    }

    /**
     * Ask the server to terminate the sendMail action for the specified email
     * @param emailToSend The email that attempts sending to terminate
     */
    public void dropSendMail(EmailToSend emailToSend, Response.Listener<SendMailResponse> successListener, Response.ErrorListener errorListener){
        // Only the account id, the draft's cccuuid and its folder identify the send to drop; no
        // mailbox id is included.
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "dropSendMail"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("cccuuid", emailToSend.getEmailDraft().getCccUuid()));
        params.add(new PostParameter("folder", emailToSend.getEmailDraft().getFolder()));

        // The request is built here with a fixed endpoint and queued directly, without the retry
        // policy passed in sendMail, so nothing is returned to the caller.
        JacksonPostRequest<SendMailResponse> request
                = new JacksonPostRequest<>("https://wsdl.mail-service.example/app_1_0/service.cfm", SendMailResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }

}
