/*
 * Requests an updateEmailsState call for one mailbox folder, bounded by startingEmail and
 * endingEmail, and returns the server's reply as an Observable of
 * ListEmailsListEmailStatusResponse. The arguments are passed through as given, and the logged-in
 * account id is read from UserService on each call.
 */
package com.ralsalio.email.rest;

import android.content.Context;

import com.android.volley.Request;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.email.rest.entity.ListEmailsListEmailStatusResponse;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@Singleton
public class UpdateEmailsStateWebService extends CccWebService{
    private static final String TAG = UpdateEmailsStateWebService.class.getSimpleName();

    @Inject
    private Context context;

    @Inject
    private UserService userService;

    public Observable<ListEmailsListEmailStatusResponse> updateEmailsState(String mailboxIdccaa,
                                                                           String folderName,
                                                                           String startingEmail,
                                                                           String endingEmail){
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "updateEmailsState"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("idccaa", mailboxIdccaa));
        params.add(new PostParameter("folder", folderName));
        params.add(new PostParameter("startingEmail", startingEmail));
        params.add(new PostParameter("endingEmail", endingEmail));

        // Unlike the other services, this one goes through
        // addPasswordMAybeChangedRequestObservable at normal priority, which also receives the
        // injected Context and this class's TAG.
        return addPasswordMAybeChangedRequestObservable(ListEmailsListEmailStatusResponse.class, params, context, TAG, Request.Priority.NORMAL);
    }
}
