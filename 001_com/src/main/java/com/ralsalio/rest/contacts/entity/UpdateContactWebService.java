/*
 * Marks or unmarks a contact as a favorite for an account with an updateContact POST, delivering
 * the reply, parsed as an array of ContactResponse, to the given listeners.
 */
package com.ralsalio.rest.contacts.entity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.user.entity.ContactResponse;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

public class UpdateContactWebService {
	private static final String TAG = UpdateContactWebService.class.getSimpleName();

	@Inject
	private RequestQueue requestQueue;

    public void setContactIsFavorites(String accountId, String contactUUID, boolean isFavorite, Response.Listener<ContactResponse[]> successListener, Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "updateContact"));
        params.add(new PostParameter("id", accountId));
        params.add(new PostParameter("uuid", contactUUID));
        // The flag travels as 1 for favorite and 0 otherwise under the key isFavoris.
        params.add(new PostParameter("isFavoris", isFavorite ? 1 : 0));

        JacksonPostRequest<ContactResponse[]> request = new JacksonPostRequest<ContactResponse[]>("https://wsdl.backend.example/app_1_0/service.cfm", ContactResponse[].class, params, successListener, errorListener);
        Logger.i(TAG, "setContactIsFavorites = " + request.toString() + " params = " + params);
        // The call returns right after queuing; success or failure arrives only through the
        // listeners.
        requestQueue.add(request);
    }
}
