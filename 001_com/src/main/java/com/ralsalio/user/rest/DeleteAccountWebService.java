/*
 * Sends a request to remove the logged-in account. It builds two POST parameters: a method name,
 * and the account id from the injected UserService. It wraps them in a JacksonPostRequest typed to
 * DeleteAccountResponse, logs the request and hands it to the injected Volley RequestQueue.
 */
package com.ralsalio.user.rest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.ralsalio.user.rest.entity.DeleteAccountResponse;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class DeleteAccountWebService {
    private static final String TAG = DeleteAccountWebService.class.getSimpleName();
    @Inject
    private RequestQueue requestQueue;

    @Inject
    private UserService userService;

    public void deleteAccount(Response.Listener<DeleteAccountResponse> successListener, Response.ErrorListener errorListener) {
        final List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "removeCCCAccount"));
        // The id is read on every call and not cached, so it reflects whichever account is logged
        // in when deleteAccount runs.
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        JacksonPostRequest<DeleteAccountResponse> request = new JacksonPostRequest<>("https://wsdl.service.example/app_1_0/service.cfm", DeleteAccountResponse.class, params, successListener, errorListener);
        Logger.i(TAG, request.toString());
        // Volley runs queued requests asynchronously, so this returns at once and the outcome
        // reaches the caller only through the two listeners.
        requestQueue.add(request);
    }
}
