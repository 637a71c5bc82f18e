/*
 * Loads one email's body in the background as an Android service. loadEmailBody packs the
 * serializable Email into an Intent, sets its action and starts the service. onLoadRequest reads
 * that same extra back and asks EmailService to fetch and save the content, logging any failure.
 */
package com.ralsalio.email.background;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.ralsalio.data.background.BackgroundLoaderService;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.rest.entity.GetContentMessageResponse;
import com.ralsalio.log.Logger;
import com.google.inject.Inject;

public class BackgroundEmailBodyLoader extends BackgroundLoaderService<GetContentMessageResponse> {
	private static final String TAG = BackgroundEmailBodyLoader.class.getName();

	private static final String EXTRA_EMAIL = "EXTRA_EMAIL";

	@Inject
	private EmailService emailService;

	public BackgroundEmailBodyLoader() {
		super(GetContentMessageResponse.class);
	}

	@Override
	protected void onLoadRequest(Intent intent) {
		// A missing or non-Email extra yields null here, and no request is made.
		Email email = getEmailToLoad(intent);
		if (email != null) {
			// The result is ignored because the content is saved as a side effect. Errors only
			// reach the log under TAG.
			this.emailService.getAndSaveEmailContent(email, Request.Priority.NORMAL)
					.subscribe(new NoAction(), new LogErrorAction(TAG));
		} else {
			Logger.e(TAG, "onLoadRequest emailLoadData null");
		}
	}

	private Email getEmailToLoad(Intent intent) {
		return (Email) intent.getSerializableExtra(EXTRA_EMAIL);
	}

	/**
	 * The extra key must match the one getEmailToLoad reads, or onLoadRequest finds null.
	 */
	public static void loadEmailBody(Context context, Email email) {
		Intent intent = new Intent(context, BackgroundEmailBodyLoader.class);

		intent.putExtra(EXTRA_EMAIL, email);
		intent.setAction("ACTION_LOAD");

		context.startService(intent);
	}
}
