/*
 * Singleton service that asks the backend for an account's contact rank list, sending the method
 * name and account id as POST parameters. It returns the reply parsed as GetContactsRanksResponse
 * through an Observable.
 */
package com.ralsalio.rest.contacts.entity;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.user.entity.GetContactsRanksResponse;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@Singleton
public class GetContactsRanksWebService extends CccWebService {
    private static final String TAG = GetContactsRanksWebService.class.getSimpleName();

	@Inject
	private Context context;

	@Inject
	private RequestQueue requestQueue;

	public Observable<GetContactsRanksResponse> getContactsRanks(String accountId) {        
		List<PostParameter> params = new ArrayList<PostParameter>();
		params.add(new PostParameter("method", "getContactsRankList"));
		params.add(new PostParameter("id", accountId));
		// Queued at normal priority on the queue that getQueueFor returns for this response class.
		return addRequestObservable(GetContactsRanksResponse.class, params, Request.Priority.NORMAL,
				getQueueFor(context, GetContactsRanksResponse.class, 1));
	}
}
