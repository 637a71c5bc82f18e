/*
 * Sends a POST asking the remote service to update a mailbox's password. The form parameters are
 * the logged-in account id plus the given email, password and mailbox idccaa. The request is
 * queued on the injected Volley queue, and the method returns without waiting for a reply. Results
 * arrive on the given listeners. Both fields are filled by injection, so an instance built with
 * plain new has null fields.
 */
package com.ralsalio.passwordchanged.rest;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class UpdateMailboxPasswordWebService {

   private final static String TAG = UpdateMailboxPasswordWebService.class.getSimpleName();

   @Inject
   private RequestQueue requestQueue;

   @Inject
   private UserService userService;

   public void updateMailboxPassword(String email,
                                     String password,
                                     String mailboxIdccaa,
                                     Response.Listener<DefaultServerJsonResponseWithResult> successListener,
                                     Response.ErrorListener errorListener
                                     ) {

      List<PostParameter> params = new ArrayList<>();
      params.add(new PostParameter("method", "updateMailboxPassword"));
      params.add(new PostParameter("id", userService.getLoggedInAccountId()));
      params.add(new PostParameter("email", email));
      params.add(new PostParameter("password", password));
      params.add(new PostParameter("idccaa", mailboxIdccaa));
      // Uses plain JacksonPostRequest rather than PasswordMaybeChangedJacksonPostRequest. A
      // password-changed reply is therefore not turned into a PasswordChangedRestException for
      // this call.
      JacksonPostRequest<DefaultServerJsonResponseWithResult> request = new JacksonPostRequest<>("https://wsdl.service.example/app_1_0/service.cfm", DefaultServerJsonResponseWithResult.class, params, successListener, errorListener);

      Log.i(TAG, request.toString());
      requestQueue.add(request);
   }

}
