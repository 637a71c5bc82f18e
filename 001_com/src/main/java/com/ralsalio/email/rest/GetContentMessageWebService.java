/*
 * Fetches one message's content from the server as an Observable, using the getContentMessage
 * call. The call carries the logged-in account id, folder, message uuid and mailbox idccaa.
 * Building and dispatching the request are left to the inherited CccWebService helpers, and the
 * caller's priority is passed through.
 */
package com.ralsalio.email.rest;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.email.rest.entity.GetContentMessageResponse;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@Singleton
public class GetContentMessageWebService extends CccWebService {
    private static final String TAG = GetContentMessageWebService.class.getSimpleName();
    @Inject
    private Context context;
    @Inject
    private RequestQueue requestQueue;
    @Inject
    private UserService userService;

    public Observable<GetContentMessageResponse> getContentMessage(String mailboxIdccaa, String messageUuid, String folderName,
                                                                   Request.Priority priority) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "getContentMessage"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("folder", folderName));
        params.add(new PostParameter("messageUUID", messageUuid));
        params.add(new PostParameter("idccaa", mailboxIdccaa));
        // The request goes to the queue that getQueueFor returns for the response class and 10,
        // rather than to the injected requestQueue field.
        return addRequestObservable(GetContentMessageResponse.class, params, priority, getQueueFor(context, GetContentMessageResponse.class, 10));
    }
}
