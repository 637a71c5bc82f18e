/*
 * Requests email listings from the mail web service and returns each response as an Observable.
 * Every method starts from getPostParameters, which adds the listEmails method name, the logged-in
 * account id and withBody 0. Each method then appends its own filters. It hands the list to the
 * inherited password-maybe-changed helper, with a queue that getQueueFor returns for this class
 * and THREAD_POOL_SIZE.
 */
package com.ralsalio.email.rest;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.rest.entity.ListEmailsResponse;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import rx.Observable;

@Singleton
public class ListEmailsWebService extends CccWebService {

    /**
     * Passed to getQueueFor together with this class, for every request in this service.
     */
    public static final int THREAD_POOL_SIZE = 4;
    private static final String TAG = ListEmailsWebService.class.getSimpleName();

    @Inject
    private Context context;

    @Inject
    private UserService userService;

    /**
     * Fetches specific emails by id. The idccaa and folder values are always added, even when
     * null. The id list is sent as one quoted, comma-separated string, and the caller's priority
     * is passed through.
     */
    public Observable<ListEmailsResponse> getEmailsByIdList(List<String> idList,
                                                            @Nullable String qJsonParam,
                                                            String idccaa,
                                                            String folder,
                                                            Request.Priority priority) {
        final List<PostParameter> params = prepareEmailListRequestParams();
        if (!TextUtils.isEmpty(qJsonParam)) {
            params.add(new PostParameter("qjson", qJsonParam));
        }
        params.add(new PostParameter("idccaa", idccaa));
        params.add(new PostParameter("folder", folder));
        params.add(new PostParameter("uniqueIDList", convertIdListToComaSeparatedQuotedString(idList)));
        return addPasswordMAybeChangedRequestObservable(ListEmailsResponse.class, params, context,
                TAG, priority, getQueueFor(context, ListEmailsWebService.class, THREAD_POOL_SIZE));
    }

    /**
     * The <code>priority</code> argument is not used; the request always runs with
     * Request.Priority.IMMEDIATE.
     */
    public Observable<ListEmailsResponse> getEmails(String folder,
                                                    String idccaa,
                                                    @Nullable String qjson,
                                                    boolean waitForFetch,
                                                    Email lastDisplayedEmail,
                                                    long itemsPerPage,
                                                    Request.Priority priority) {
        // This listing sends no page number. When a last displayed email is given, its email id is
        // sent as messageId, and itemsPerPage is always sent as limit. seen is always sent as -1.
        final List<PostParameter> params = getPostParameters();
        params.add(new PostParameter("seen", -1));
        params.add(new PostParameter("folder", folder));
        if (lastDisplayedEmail != null) {
            params.add(new PostParameter("messageId", lastDisplayedEmail.getEmailId()));
        }
        params.add(new PostParameter("limit", itemsPerPage));
        if (!TextUtils.isEmpty(qjson)) {
            params.add(new PostParameter("qjson", qjson));
        }
        params.add(new PostParameter("waitingForFetch", waitForFetch ? 1 : 0));

        // Added last; for _ALL_ no idccaa parameter is sent at all.
        addMailboxParam(idccaa, params);
        return addPasswordMAybeChangedRequestObservable(ListEmailsResponse.class, params, context,
                TAG, Request.Priority.IMMEDIATE, getQueueFor(context, ListEmailsWebService.class, THREAD_POOL_SIZE));
    }

    /**
     * Sends no folder, idccaa or waitingForFetch parameter, only the base values plus messageId,
     * limit, seen and an optional qjson, and always runs with IMMEDIATE priority.
     */
    public Observable<ListEmailsResponse> getAllEmailsForContact(@Nullable String qjson, Email lastDisplayedEmail, long itemsPerPage) {
        final List<PostParameter> params = getPostParameters();
        if (lastDisplayedEmail != null) {
            params.add(new PostParameter("messageId", lastDisplayedEmail.getEmailId()));
        }
        params.add(new PostParameter("limit", itemsPerPage));
        params.add(new PostParameter("seen", -1));
        if (!TextUtils.isEmpty(qjson)) {
            params.add(new PostParameter("qjson", qjson));
        }

        return addPasswordMAybeChangedRequestObservable(ListEmailsResponse.class, params, context,
                TAG, Request.Priority.IMMEDIATE, getQueueFor(context, ListEmailsWebService.class, THREAD_POOL_SIZE));
    }

    /**
     * Protected and returns a new mutable list on each call, so subclasses may override it and
     * callers can append to the result.
     */
    protected List<PostParameter> getPostParameters() {
        final List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "listEmails"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("withBody", 0));
        return params;
    }

    /**
     * Adds nothing to getPostParameters; getEmailsByIdList uses it as its starting list.
     */
    private List<PostParameter> prepareEmailListRequestParams() {
        final List<PostParameter> params = getPostParameters();
        return params;
    }

    private void addMailboxParam(String mailboxIdccaa, List<PostParameter> params) {
        if (!"_ALL_".equals(mailboxIdccaa)) {
            params.add(new PostParameter("idccaa", mailboxIdccaa));
        }
    }

    /**
     * Joins the ids with commas and wraps each one in single quotes: ids a and b give 'a','b', and
     * an empty list gives an empty string. The result is also logged at info level.
     */
    private String convertIdListToComaSeparatedQuotedString(List<String> idList) {
        String returnString = "";
        for (String idString : idList) {
            if (returnString.length() > 0) {
                returnString += ",";
            }
            returnString += String.format("'%s'", idString);
        }
        Logger.i(TAG, "convertIdListToComaSeparatedQuotedString returnString = " + returnString);
        return returnString;
    }

}
