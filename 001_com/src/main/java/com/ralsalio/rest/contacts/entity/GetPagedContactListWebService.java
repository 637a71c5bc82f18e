/*
 * Fetches one page of an account's contacts as an Observable of ContactsResponse, adding the page,
 * page size and last-update filters only when the caller supplies them.
 */
package com.ralsalio.rest.contacts.entity;

import android.content.Context;

import com.android.volley.Request;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.rest.CccRemoteErrorException;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.user.entity.ContactsResponse;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

@Singleton
public class GetPagedContactListWebService extends CccWebService {
    public static final int THREAD_POOL_SIZE = 1;
    private static final String DEFAULT_CACHE_DIR = "volley";

    @Inject
    private Context context;

	public Observable<ContactsResponse> getPagedContactList(
            String accountId, String lastUpdate, final int toShow, Integer page, long pageSize) {        
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "getPagedContactsList"));
        params.add(new PostParameter("id", accountId));
        params.add(new PostParameter("toshow", toShow));
        // -1 means no page; any other value is sent one-based, so page 0 goes out as page=1. page
        // must not be null, since the comparison unboxes it.
        if (page != -1) {
        	params.add(new PostParameter("page", page + 1));
        }
        if (pageSize != -1) {
        	params.add(new PostParameter("pageSize", pageSize));
        }
        // lastUpdate must not be null; an empty string leaves the filter out.
        if (!lastUpdate.equals("")) {
            params.add(new PostParameter("lastUpdate", lastUpdate));
        }
        return addRequestObservable(ContactsResponse.class, params, Request.Priority.LOW, getQueueFor(context, ContactsResponse.class, 1))
				.retry((tryNr, throwable) -> (throwable instanceof CccRemoteErrorException) && tryNr < 10);
    }
}
