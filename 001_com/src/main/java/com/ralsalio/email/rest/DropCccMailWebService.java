/*
 * Tells the server to drop a single email by posting a dropCCCMail call through the injected
 * Volley queue. The request carries the logged-in account id and the Email's mailbox idccaa, ccc
 * uuid and email id. The outcome goes only to the listeners the caller passes in.
 */
package com.ralsalio.email.rest;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class DropCccMailWebService {
    private static final String TAG = DropCccMailWebService.class.getSimpleName();
    @Inject
    private RequestQueue requestQueue;
    @Inject
    private UserService userService;

    /**
     * Returns as soon as the request is queued. Nothing here changes local state, so any local
     * bookkeeping of the drop has to happen in the caller's success listener.
     */
    public void dropCccMail(Email message, Response.Listener<DefaultServerJsonResponseWithResult> successListener, Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "dropCCCMail"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("idccaa", message.getMailboxIdccaa()));
        params.add(new PostParameter("cccuid", message.getCccUuid()));
        params.add(new PostParameter("uuid", message.getEmailId()));

        JacksonPostRequest<DefaultServerJsonResponseWithResult> request = new JacksonPostRequest<>("https://wsdl.mailservice.example/app_1_0/service.cfm",
                DefaultServerJsonResponseWithResult.class, params, successListener, errorListener);
        Log.i(TAG, request.toString());
        requestQueue.add(request);
    }

}
