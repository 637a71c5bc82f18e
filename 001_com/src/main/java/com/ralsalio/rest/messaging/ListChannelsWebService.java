/*
 * Lists the channels of the logged-in account with the listChannels POST method and delivers them,
 * parsed as an array of ListChannelsResponse, to the given listeners.
 */
package com.ralsalio.rest.messaging;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.messaging.entity.ListChannelsResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class ListChannelsWebService {
    private static final String TAG = ListChannelsWebService.class.getSimpleName();

    public static final String EMAIL_FOLDER_INBOX = "INBOX";
    private static final String EMAIL_ACTION_TERMINATE_SENDING = "terminate";

	@Inject
	private RequestQueue requestQueue;
		
	@Inject
	private UserService userService;

    /**
     * Takes no arguments beyond the listeners; the account is the one logged in when the call is
     * made.
     */
    public void listChannels(Response.Listener<ListChannelsResponse[]> successListener, Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "listChannels"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));

        JacksonPostRequest<ListChannelsResponse[]> request = new JacksonPostRequest<ListChannelsResponse[]>("https://wsdl.backend.example/app_1_0/service.cfm", ListChannelsResponse[].class, params, successListener, errorListener);
        Logger.i(TAG, request.toString());
        // Returns immediately after queuing; results arrive on the listeners.
        requestQueue.add(request);
    }
}
