/*
 * Posts a chat message to a channel through the addDialog method and hands the parsed
 * AddDialogResponse or the error to the caller's listeners.
 */
package com.ralsalio.rest.messaging;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.messaging.entity.AddDialogResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class AddDialogWebService {
	private static final String TAG = AddDialogWebService.class.getSimpleName();

	@Inject
	private RequestQueue requestQueue;
		
	@Inject
	private UserService userService;
	
	public void sendMessage(String messageText, String channelId, boolean isCcc, Response.Listener<AddDialogResponse> successListener, Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "addDialog"));
        // The caller cannot choose the sender; the id is read from the logged-in account at call
        // time.
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
		params.add(new PostParameter("channelID", channelId));
        params.add(new PostParameter("body", messageText));
        // The boolean goes out as 1 or 0 under isccc.
        params.add(new PostParameter("isccc", isCcc ? 1 : 0));

        JacksonPostRequest<AddDialogResponse> request = new JacksonPostRequest<AddDialogResponse>("https://wsdl.backend.example/app_1_0/service.cfm", AddDialogResponse.class,	params, successListener, errorListener);
        Logger.i(TAG, request.toString());
		// Nothing is returned; the outcome reaches successListener or errorListener once the queue
		// runs the request.
		requestQueue.add(request);
	}
}
