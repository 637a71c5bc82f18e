/*
 * Loads the messages of one channel with the getDialog POST method and passes them, parsed as an
 * array of GetDialogResponse, to the caller after tagging each with the channel id.
 */
package com.ralsalio.rest.messaging;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.messaging.entity.GetDialogResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class GetDialogWebService {
	private static final String TAG = GetDialogWebService.class.getSimpleName();

	@Inject
	private RequestQueue requestQueue;

	@Inject
	private UserService userService;

	/**
	 * channelId and successListener are final so the anonymous listener below can capture them.
	 */
	public void getMessages(final String channelId, final Response.Listener<GetDialogResponse[]> successListener,
			Response.ErrorListener errorListener) {
		List<PostParameter> params = new ArrayList<PostParameter>();
		params.add(new PostParameter("method", "getDialog"));
		params.add(new PostParameter("id", userService.getLoggedInAccountId()));
		params.add(new PostParameter("channelid", channelId));
		Logger.e(TAG, "refreshMessages channelId = " + channelId);
		JacksonPostRequest<GetDialogResponse[]> request = new JacksonPostRequest<GetDialogResponse[]>(
				"https://wsdl.backend.example/app_1_0/service.cfm",
				GetDialogResponse[].class, params, new Response.Listener<GetDialogResponse[]>() {
					// Sits between Volley and the caller's listener, so every dialog the caller
					// receives already has its chat id set.
					@Override
					public void onResponse(GetDialogResponse[] response) {
						// tag each dialog with the channel it was requested for
						if (response != null)
							for (GetDialogResponse getDialogResponse : response)
								getDialogResponse.setChatId(channelId);
						// A null array is forwarded unchanged, so successListener must accept
						// null.
						successListener.onResponse(response);
					}
				}, errorListener);
		Logger.i(TAG, request.toString());
		requestQueue.add(request);
	}
}
