/*
 * Requests the emails in one mailbox folder that are newer than a given point, returning the
 * server's ListEmailsResponse as an Observable. The call carries the logged-in account id, mailbox
 * idccaa, folder name, and the last known message id and receive date. It is sent through the
 * inherited addPasswordMAybeChangedRequestObservable helper, which also receives the context and
 * TAG.
 */
package com.ralsalio.email.rest;

import android.content.Context;

import com.android.volley.Request;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.email.rest.entity.ListEmailsResponse;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@Singleton
public class GetNewEmailsWebService extends CccWebService {
    private static final String TAG = GetNewEmailsWebService.class.getSimpleName();
    @Inject
    private UserService userService;
    @Inject
    private Context context;

    /**
     * Priority is fixed at NORMAL here, whereas getContentMessage takes it from the caller.
     */
    public Observable<ListEmailsResponse> getNewEmails(String mailboxIdccaa, String folderName, String lastMessageId, String lastReceiveDate) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "getNewEmails"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("idccaa", mailboxIdccaa));
        params.add(new PostParameter("folder", folderName));
        params.add(new PostParameter("lastMessageId", lastMessageId));
        params.add(new PostParameter("lastReceiveDate", lastReceiveDate));
        return addPasswordMAybeChangedRequestObservable(ListEmailsResponse.class, params, context, TAG, Request.Priority.NORMAL);
    }
}
