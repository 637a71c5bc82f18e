/*
 * Creates a chat channel through the createChannel POST method, either as a named group with an
 * image for several recipients or as a channel with a single recipient. Both overloads serialize
 * the recipients to a pretty-printed JSON array with the shared mapper. They send it as one text
 * parameter along with the logged-in account id and deliver the parsed CreateChannelResponse to
 * the given listeners.
 */
package com.ralsalio.rest.messaging;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.messaging.entity.ChatRecipient;
import com.ralsalio.rest.messaging.entity.CreateChannelResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

@Singleton
public class CreateChannelWebService {
	private static final String TAG = CreateChannelWebService.class.getSimpleName();

	@Inject
	private RequestQueue requestQueue;

	@Inject
	private UserService userService;

    /**
     * Configured once in the constructor and reused by both overloads.
     */
    private final ObjectMapper mapper;

	public CreateChannelWebService() {
		mapper = new ObjectMapper();
		// A recipient with no serializable properties becomes {} instead of making serialization
		// throw.
		mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
	}

    /**
     * Serialization errors surface as an IOException before anything is queued, so no listener is
     * called in that case.
     */
    public void createChannel(List<ChatRecipient> chatRecipients, String name, String imagePath, Response.Listener<CreateChannelResponse> successListener, Response.ErrorListener errorListener) throws IOException {
        // The whole list goes into one form field as JSON text, not as repeated parameters.
        String recipientStringArray = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(chatRecipients);
		Logger.e(TAG, "createChannel recipientStringArray " + recipientStringArray);
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "createChannel"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("recipients", recipientStringArray));
        params.add(new PostParameter("groupname", name));
        params.add(new PostParameter("groupimage", imagePath));

        JacksonPostRequest<CreateChannelResponse> request = new JacksonPostRequest<CreateChannelResponse>("https://wsdl.backend.example/app_1_0/service.cfm",
                CreateChannelResponse.class, params, successListener, errorListener);
        Logger.i(TAG, request.toString());
		requestQueue.add(request);
	}

    public void createChannel(ChatRecipient chatRecipient, Response.Listener<CreateChannelResponse> successListener, Response.ErrorListener errorListener) throws IOException {
        // Wrapping the recipient in a one-element array keeps the recipients field a JSON array,
        // the same shape the list overload sends; no group name or image is sent.
        String recipientStringArray = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(new ChatRecipient[] {chatRecipient});
		Logger.e(TAG, "createChannel recipientStringArray " + recipientStringArray);
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "createChannel"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("recipients", recipientStringArray));

        JacksonPostRequest<CreateChannelResponse> request = new JacksonPostRequest<CreateChannelResponse>("https://wsdl.backend.example/app_1_0/service.cfm",
                CreateChannelResponse.class, params, successListener, errorListener);
        Logger.i(TAG, request.toString());
		requestQueue.add(request);
	}
}
