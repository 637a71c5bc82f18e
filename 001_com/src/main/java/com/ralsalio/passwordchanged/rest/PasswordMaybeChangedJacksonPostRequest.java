/*
 * A Volley POST request that checks an email-list or email-status response body for a
 * password-changed notice before normal Jackson parsing. The body is decoded with the charset from
 * the response headers. For those two target classes, the body is read as PasswordChangedResponse.
 * If it reports a changed mailbox and carries mailbox info, the result becomes an error holding a
 * PasswordChangedRestException. Any other body, or any other target class, is parsed by the parent
 * class as usual.
 */
package com.ralsalio.passwordchanged.rest;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.multipart.MultipartEntity;
import com.ralsalio.appversion.VersionService;
import com.ralsalio.email.rest.entity.ListEmailsResponse;
import com.ralsalio.email.rest.entity.ListEmailsStatusResponse;
import com.ralsalio.log.Logger;
import com.ralsalio.passwordchanged.rest.entity.PasswordChangedMailboxInfo;
import com.ralsalio.passwordchanged.rest.entity.PasswordChangedResponse;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class PasswordMaybeChangedJacksonPostRequest<T> extends JacksonPostRequest<T> {


   public final static String TAG = PasswordMaybeChangedJacksonPostRequest.class.getCanonicalName();
   /**
    * Date pattern set on each instance's ObjectMapper, used when reading PasswordChangedResponse.
    * It does not affect the parent's parsing.
    */
   private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
   @Inject
   private VersionService versionService;
   private String logMessage = "";
   private MultipartEntity entity = new MultipartEntity();
   private ObjectMapper objectMapper;

   public PasswordMaybeChangedJacksonPostRequest(String url,
                                                 Class<T> clazz,
                                                 List<PostParameter> params,
                                                 Response.Listener<T> listener,
                                                 Response.ErrorListener errorListener,
                                                 String logMessage,
                                                 Request.Priority priority) {
      super(url, clazz, params, listener, errorListener, priority);
      this.logMessage = logMessage;
      // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone JSON value fill an array or collection field as a
      // one-element array.
      this.objectMapper = new ObjectMapper().enable(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
      objectMapper.setDateFormat(DATE_FORMAT);
   }

   public PasswordMaybeChangedJacksonPostRequest(String url,
                                                 Class<T> clazz,
                                                 List<PostParameter> params,
                                                 Response.Listener<T> listener,
                                                 Response.ErrorListener errorListener) {
      this(url, clazz, params, listener, errorListener, "", Request.Priority.NORMAL);
   }

   /**
    * Returns null for an empty body, or for one that Jackson cannot map to
    * PasswordChangedResponse. parseNetworkResponse then falls back to normal parsing.
    */
   private Response<T> handlePasswordChanged(String json) {
      if (!TextUtils.isEmpty(json)) {
         try {
            PasswordChangedResponse passwordChangedResponse = objectMapper.readValue(json, PasswordChangedResponse.class);
            Logger.d(TAG, "handlePasswordChanged returning passwordChangedResponse = " + passwordChangedResponse);
            return handlePasswordChanged(passwordChangedResponse);
         } catch (IOException e) {
            // not a password-changed response; falls through to null
         }
      }
      Logger.d(TAG, "handlePasswordChanged returning null for json = " + json);
      return null;
   }

   /**
    * Returns an error response only when the response flags a changed mailbox password and also
    * includes mailbox info. Otherwise it returns null, meaning the body is not treated as a
    * password-changed notice.
    */
   private Response<T> handlePasswordChanged(PasswordChangedResponse passwordChangedResponse) {
      if (passwordChangedResponse != null && passwordChangedResponse.hasPasswordChangedForMailbox()) {
         PasswordChangedMailboxInfo passwordChangedMailboxInfo = passwordChangedResponse.getPasswordChangedMailboxInfo();
         if (passwordChangedMailboxInfo != null) {
            return Response.error(new PasswordChangedRestException(passwordChangedResponse.getErrorCode(), passwordChangedResponse.getError(),
                  passwordChangedMailboxInfo.getEmail(), passwordChangedMailboxInfo.getIdccaa()));
         }
      }
      Logger.d(TAG, "handlePasswordChanged returning null for passwordChangedResponse = " + passwordChangedResponse);
      return null;
   }

   @Override
   protected Response<T> parseNetworkResponse(NetworkResponse response) {
      // Starts empty so the catch block's log line prints an empty body when decoding fails.
      String json = "";
      try {
         json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      } catch (UnsupportedEncodingException e) {
         Logger.e(TAG, logMessage + " error for:\nurl = " + getUrl() + " \nparams = " + params + "\njson = " + json);
         // A charset failure becomes a ParseError straight away, and the parent parser is never
         // tried.
         return Response.error(new ParseError(e));
      }
      Response<T> result;
      // Only these two target classes are checked. The status type is compared as the array class,
      // so a request typed to the element class skips the check.
      if (mClass.equals(ListEmailsStatusResponse[].class) || mClass.equals(ListEmailsResponse.class)) {
         result = handlePasswordChanged(json);
         if (result != null) {
            return result;
         }
      }
      // Hands the already decoded body to the parent overload together with the raw response.
      result = super.parseNetworkResponse(response, json);
      return result;
   }
}
