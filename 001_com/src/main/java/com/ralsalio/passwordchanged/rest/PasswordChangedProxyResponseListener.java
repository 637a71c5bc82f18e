/*
 * Wraps a caller's success and error listeners for a Volley request and passes each callback on to
 * them. Before forwarding an error, it checks whether the error is a PasswordChangedRestException
 * whose code marks a changed mailbox password. If so, it saves that mailbox and email through
 * PasswordChangedDao. The error is forwarded whether or not the save succeeds. The DAO helper is
 * injected by RoboGuice in the constructor.
 */
package com.ralsalio.passwordchanged.rest;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.passwordchanged.rest.entity.PasswordChangedResponse;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class PasswordChangedProxyResponseListener implements Response.Listener, Response.ErrorListener {

   private static final String TAG = PasswordChangedProxyResponseListener.class.getName();
   private final Context context;
   private final Response.ErrorListener errorListener;
   private final Response.Listener successListener;

   @Inject
   private CccDbHelper cccDbHelper;

   public PasswordChangedProxyResponseListener(Context context,
                                               Response.Listener successListener,
                                               Response.ErrorListener errorListener) {
      // Injection runs first so that cccDbHelper is set, because onErrorResponse uses it without a
      // null check.
      RoboGuice.injectMembers(context, this);
      this.context = context;
      this.successListener = successListener;
      this.errorListener = errorListener;
   }

   @Override
   public void onResponse(Object response) {
      // Either listener may be null, in which case the callback is simply dropped.
      if (successListener != null) {
         successListener.onResponse(response);
      }
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      if (error != null && error instanceof PasswordChangedRestException) {
         PasswordChangedRestException passwordChangedRestException = (PasswordChangedRestException) error;
         // The save's observable is subscribed with a no-op success action and an error action
         // that logs under this TAG. A failed save therefore never reaches the caller's error
         // listener.
         if (PasswordChangedResponse.isPasswordChangedForMailbox(passwordChangedRestException.getErrorCode())) {
            cccDbHelper.getPasswordChangedDao().savePasswordChangedForMailbox(passwordChangedRestException.getIdccaa(),
               passwordChangedRestException.getEmail()).subscribe(new NoAction(), new LogErrorAction(TAG));
         }
      }
      if (errorListener != null) {
         errorListener.onErrorResponse(error);
      }
   }

}
