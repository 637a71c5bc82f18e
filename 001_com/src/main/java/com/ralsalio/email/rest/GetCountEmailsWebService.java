/*
 * Asks the server for unread email counts by posting getCountEmails calls on the injected Volley
 * queue, either for one mailbox or for one folder. Both methods send the logged-in account id with
 * seen set to the unread status. They return right away and deliver the parsed
 * GetCountEmailsResponse, or the error, to the caller's listeners.
 */
package com.ralsalio.email.rest;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.email.rest.entity.GetCountEmailsResponse;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class GetCountEmailsWebService {
    /**
     * These are values for the seen parameter, and both requests below send EMAIL_STATUS_UNREAD,
     * which is 0.
     */
    private static final int EMAIL_STATUS_READ = 1;
    private static final int EMAIL_STATUS_UNREAD = 0;
    private static final int EMAIL_STATUS_ALL = -1;
    private static final String TAG = GetCountEmailsWebService.class.getSimpleName();
    @Inject
    private RequestQueue requestQueue;
    @Inject
    private UserService userService;

    public void getUnreadMessageCountForMailbox(String mailboxIdccaa, Response.Listener<GetCountEmailsResponse> successListener, Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "getCountEmails"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("idcca", mailboxIdccaa));
        params.add(new PostParameter("seen", EMAIL_STATUS_UNREAD));
        JacksonPostRequest<GetCountEmailsResponse> request = new JacksonPostRequest<>("https://wsdl.mailservice.example/app_1_0/service.cfm",
                GetCountEmailsResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Unlike the mailbox variant, this one tags the request with requestQueueTag, so callers can
     * cancel pending folder-count requests as a group through Volley's tag-based cancelAll. The
     * folder request sends no mailbox id, only the folder name.
     */
    public void getUnreadMessageCountForFolder(String requestQueueTag, String folderName, Response.Listener<GetCountEmailsResponse> successListener, Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "getCountEmails"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("folder", folderName));
        params.add(new PostParameter("seen", EMAIL_STATUS_UNREAD));
        JacksonPostRequest<GetCountEmailsResponse> request = new JacksonPostRequest<>("https://wsdl.mailservice.example/app_1_0/service.cfm",
                GetCountEmailsResponse.class, params, successListener, errorListener);
        request.setTag(requestQueueTag);
        requestQueue.add(request);
    }

}
