/*
 * Fetches mailbox folder lists from the server in two shapes. getAllFoldersList posts one request
 * covering every mailbox of the logged-in account. It hands the parsing of a JSON array of
 * AllEmailFolderListData to the inherited addRequestArrayObservable. getFoldersListObservable
 * covers a single mailbox: it wraps the callback-based getFoldersList in an RxJava Observable,
 * then flattens the parsed folder array into separate EmailFolderData items.
 */
package com.ralsalio.email.rest.folders;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.data.DataLoader;
import com.ralsalio.email.rest.entity.folders.AllEmailFolderListData;
import com.ralsalio.email.rest.entity.folders.EmailFolderData;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@Singleton
public class GetFoldersListWebService extends CccWebService {

    private static final String TAG = GetFoldersListWebService.class.getSimpleName();

    @Inject
    private RequestQueue requestQueue;
    @Inject
    private UserService userService;
    @Inject
    private Context context;

    /**
     * Get list of all mailbox folders, for all available mailboxes.
     */
    public Observable<List<AllEmailFolderListData>> getAllFoldersList() {
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "getAllFoldersList"));

        params.add(new PostParameter("id", userService.getLoggedInAccountId()));

        return addRequestArrayObservable(AllEmailFolderListData[].class, params);
    }

    public Observable<EmailFolderData> getFoldersListObservable(final String mailboxIdcaa) {

        // Observable.create defers the work, so no request is sent until someone subscribes, and
        // each new subscriber triggers its own POST. The flatMap with DataLoader.flatList turns
        // the single emitted list into one emission per folder, as the return type shows.
        return Observable.create(new Observable.OnSubscribe<List<EmailFolderData>>() {

            @Override
            public void call(Subscriber<? super List<EmailFolderData>> subscriber) {
                // Both adapters wrap the same subscriber, so success and failure of this one
                // request go to a single consumer.
                getFoldersList(mailboxIdcaa, new DataLoader.VolleyListenerToObservable<EmailFolderData>(subscriber),
                        new DataLoader.VolleyErrorToObservable(subscriber));
            }
        }).flatMap(DataLoader.<EmailFolderData>flatList());
    }

    /**
     * Get list of all folders in the given mailbox.
     */
    private void getFoldersList(String mailboxIdcaa, final Response.Listener<EmailFolderData[]> successListener, final Response.ErrorListener errorListener) {

        // Uses the same parameters as getAllFoldersList plus idccaa naming the mailbox. Here the
        // reply is parsed straight into an EmailFolderData array rather than per-mailbox groups.
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "getFoldersList"));

        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("idccaa", mailboxIdcaa));

        JacksonPostRequest<EmailFolderData[]> request =
                new JacksonPostRequest<EmailFolderData[]>("https://service.example/app_1_0/service.cfm", EmailFolderData[].class, params, successListener, errorListener);
        requestQueue.add(request);
    }

}
