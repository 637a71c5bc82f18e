/*
 * Queues Volley POST requests that ask the service endpoint for its list of providers, with one
 * call for email and one for social-network accounts. Both methods build the same two parameters,
 * differing only in account_type. Jackson decodes the reply into a ListProvidersResponse array for
 * the caller's listener. Nothing is returned, so results arrive only through the success or error
 * listener after the injected RequestQueue runs the request.
 */
package com.ralsalio.rest.providers;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.providers.entity.ListProvidersResponse;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class ListProvidersWebService {
    private static final String TAG = ListProvidersWebService.class.getSimpleName();

    private static final String PROVIDER_TYPE_EMAIL = "email";
    private static final String PROVIDER_TYPE_SOCIAL = "social";

    @Inject
    private RequestQueue requestQueue;

    /**
     * Sends method=listProviders with account_type=email. The call returns as soon as the request
     * is queued, and one of the listeners fires later.
     */
    public void listEmailProviders(Response.Listener<ListProvidersResponse[]> successListener, Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "listProviders"));
        params.add(new PostParameter("account_type", PROVIDER_TYPE_EMAIL));


        JacksonPostRequest<ListProvidersResponse[]> request = new JacksonPostRequest<>("https://api.messenger.example/app_1_0/service.cfm",
                ListProvidersResponse[].class, params, successListener, errorListener);
        // Logged at info level before queuing. These parameters carry no credentials.
        Logger.i(TAG, request.toString());
        requestQueue.add(request);
    }

    /**
     * Identical to listEmailProviders except that account_type is social.
     */
    public void listSocialNetworkProviders(Response.Listener<ListProvidersResponse[]> successListener, Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "listProviders"));
        params.add(new PostParameter("account_type", PROVIDER_TYPE_SOCIAL));


        JacksonPostRequest<ListProvidersResponse[]> request = new JacksonPostRequest<>("https://api.messenger.example/app_1_0/service.cfm",
                ListProvidersResponse[].class, params, successListener, errorListener);
        Logger.i(TAG, request.toString());
        requestQueue.add(request);
    }
}
