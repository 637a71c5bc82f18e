/*
 * Asks the mail web service for the status of emails, either one page at a time or for a single
 * message id. Both methods start from prepareDefaultparams, which adds the listEmailsStatus method
 * name, the logged-in account id, the paging values and the fetch flag. They then add the mailbox
 * and folder values only when these are non-empty. The paged call returns an Observable through an
 * inherited password-maybe-changed helper, on a queue from getQueueFor. The lookup by id queues a
 * password-maybe-changed request on the injected queue and reports through callbacks.
 */
package com.ralsalio.email.rest;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.email.rest.entity.ListEmailsStatusResponse;
import com.ralsalio.passwordchanged.rest.PasswordChangedProxyResponseListener;
import com.ralsalio.passwordchanged.rest.PasswordMaybeChangedJacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import rx.Observable;

@Singleton
public class ListEmailsStatusWebService extends CccWebService {
    private static final String TAG = "OCDL";

    @Inject
    private Context context;
    @Inject
    private RequestQueue requestQueue;
    @Inject
    private UserService userService;

    /**
     * Null or empty mailbox, folder and qjson values are left out of the request, and
     * addMailboxParam also leaves out a mailbox of _ALL_. The caller's priority is passed through
     * to the helper.
     */
    public Observable<List<ListEmailsStatusResponse>> listEmailsStatus(String folderName, String mailboxIdccaa, @Nullable String qJsonParam,
                                                                       long pageNr, long pageSize, boolean waitingForFetch,
                                                                       Request.Priority priority) {
        final List<PostParameter> params = prepareDefaultparams(pageNr, pageSize, waitingForFetch);
        if (!TextUtils.isEmpty(mailboxIdccaa)) {
            addMailboxParam(mailboxIdccaa, params);
        }
        if (!TextUtils.isEmpty(folderName)) {
            params.add(new PostParameter("folder", folderName));
        }
        if (!TextUtils.isEmpty(qJsonParam)) {
            params.add(new PostParameter("qjson", qJsonParam));
        }
        return addPasswordMAybeChangedRequestArrayObservable(ListEmailsStatusResponse[].class, params, context,
                priority, getQueueFor(context, ListEmailsStatusResponse[].class, 4));
    }

    /**
     * Fetches the status of one email: page 0 with size 1 is sent as page 1 and spp 1, and
     * waitingForFetch is sent as 0.
     */
    public void listEmailsStatusById(String folderName,
                                     String mailboxIdccaa,
                                     String uuid,
                                     Response.Listener<ListEmailsStatusResponse[]> successListener,
                                     Response.ErrorListener errorListener) {
        // This one proxy object, built around the caller's two listeners, is passed as both the
        // success listener and the error listener of the request.
        final PasswordChangedProxyResponseListener passwordChangedProxyResponseListener = new PasswordChangedProxyResponseListener(context, successListener, errorListener);
        final List<PostParameter> params = prepareDefaultparams(0L, 1L, false);
        if (!TextUtils.isEmpty(mailboxIdccaa)) {
            addMailboxParam(mailboxIdccaa, params);
        }
        if (!TextUtils.isEmpty(folderName)) {
            params.add(new PostParameter("folder", folderName));
        }
        // The id is wrapped in single quotes, so uuid abc is sent as 'abc'. This matches the
        // quoted list format that ListEmailsWebService sends for the same parameter.
        params.add(new PostParameter("uniqueIDList", "'" + uuid + "'"));

        final PasswordMaybeChangedJacksonPostRequest<ListEmailsStatusResponse[]> request =
                new PasswordMaybeChangedJacksonPostRequest<>("https://wsdl.mailservice.example/app_1_0/service.cfm",
                        ListEmailsStatusResponse[].class,
                        params,
                        passwordChangedProxyResponseListener,
                        passwordChangedProxyResponseListener, TAG, Request.Priority.NORMAL);
        requestQueue.add(request);
    }

    /**
     * Returns a new mutable list on each call, so callers can append more parameters.
     * waitingForFetch is sent as 1 or 0.
     */
    private List<PostParameter> prepareDefaultparams(long pageNr, long pageSize, boolean waitingForFetch) {
        final List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "listEmailsStatus"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        // the service counts pages from 1
        params.add(new PostParameter("page", pageNr + 1));
        params.add(new PostParameter("spp", pageSize));
        params.add(new PostParameter("waitingForFetch", waitingForFetch ? 1 : 0));
        return params;
    }

    /**
     * The literal is compared first, so a null id does not throw and is added as an idccaa
     * parameter. Only the exact value _ALL_ leaves the parameter out.
     */
    private void addMailboxParam(String mailboxIdccaa, List<PostParameter> params) {
        if (!"_ALL_".equals(mailboxIdccaa)) {
            params.add(new PostParameter("idccaa", mailboxIdccaa));
        }
    }
}
