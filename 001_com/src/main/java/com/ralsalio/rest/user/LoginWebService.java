/*
 * Sends a Volley GET carrying a caller-supplied cookie string to a login URL and maps the JSON
 * reply to UserProfileResponse. The public constants hold per-provider login endpoints plus a
 * marker fragment. login itself uses none of them and requests whatever URL the caller passes.
 */
package com.ralsalio.rest.user;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.rest.JacksonCookieGetRequest;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class LoginWebService {
    private static final String TAG = LoginWebService.class.getSimpleName();

    /**
     * A path fragment, not a full URL.
     */
    public static final String LOGIN_URL_STRING_DISTINCTION = "oAuthAccess.cfm";
    public static final String TWITTER_AUTH_URL = "https://api.messenger.example/api/twitter/login.cfm";
    public static final String FACEBOOK_AUTH_URL = "https://api.messenger.example/api/fb/login.cfm";
    public static final String GOOGLE_AUTH_URL = "https://api.messenger.example/api/google/login.cfm";
    public static final String YAHOO_AUTH_URL = "https://api.messenger.example/api/yahoo/login2.cfm";
    /**
     * HOTMAIL_LOGIN_URL and LIVE_AUTH_URL hold the same address.
     */
    public static final String HOTMAIL_LOGIN_URL = "https://api.messenger.example/api/live/login.cfm";
    public static final String LIVE_AUTH_URL = "https://api.messenger.example/api/live/login.cfm";
    public static final String LINKEDIN_AUTH_URL = "https://api.messenger.example/api/linkedin/login.cfm";

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private Context context;

    /**
     * Returns nothing. The profile or the failure arrives through the listeners once the shared
     * queue has run the request.
     */
    public void login(String url, String cookies,
                      Response.Listener<UserProfileResponse> successListener,
                      Response.ErrorListener errorListener) {
        Request<UserProfileResponse> request = new JacksonCookieGetRequest<>(url,
                cookies, UserProfileResponse.class, successListener, errorListener);

        requestQueue.add(request);
    }
}
