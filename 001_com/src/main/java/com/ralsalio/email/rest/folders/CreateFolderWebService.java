/*
 * Asks the server to create a folder in one mailbox. createFolder builds four POST parameters and
 * wraps them in a JacksonPostRequest that parses the reply into CreateFolderResponse. It then
 * queues the request on the injected Volley RequestQueue and returns at once. The outcome reaches
 * the caller only through the two listeners, where isFolderAlreadyExistsError can be tested on the
 * parsed response.
 */
package com.ralsalio.email.rest.folders;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.email.rest.entity.folders.CreateFolderResponse;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class CreateFolderWebService  {

    private static final String TAG = CreateFolderWebService.class.getSimpleName();

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private UserService userService;

    public void createFolder(String folderName, String mailboxIdccaa, final Response.Listener<CreateFolderResponse> successListener, final Response.ErrorListener errorListener) {

        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "createFolder"));
        // The account id is read from UserService on each call, not cached, so it follows
        // whichever account is logged in at that moment.
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("idccaa", mailboxIdccaa));
        params.add(new PostParameter("folder", folderName));

        Logger.e(TAG, "createFolder params = " + params);

        JacksonPostRequest<CreateFolderResponse> request =
                new JacksonPostRequest<CreateFolderResponse>("https://service.example/app_1_0/service.cfm", CreateFolderResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }
}
