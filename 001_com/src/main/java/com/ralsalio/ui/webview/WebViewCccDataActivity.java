/*
 * Runs a web login for a provider and returns the resulting user profile to the caller. The static
 * starters build the auth URL with a from parameter and, for providers, a clientid parameter. They
 * then start this activity for a result with REQUEST_DATA. onCreate appends the device id and
 * name, installs GetDataWebViewClient and POSTs to that URL. The client later calls
 * finishActivityAndReturnResult, which packs the profile, a success flag and the request type into
 * the result intent and closes the screen.
 */
package com.ralsalio.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.ralsalio.log.Logger;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewCccDataActivity extends GenericFullScreenWebViewActivity
{

	public static final String TAG = WebViewCccDataActivity.class.getSimpleName();
	private static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final String RESULT_EXTRA_REQUEST_TYPE = "RESULT_EXTRA_REQUEST_TYPE";
	public static final String EXTRA_AUTH_URL = "AUTH_URL";
	public static final String EXTRA_REQUEST_TYPE = "EXTRA_REQUEST_TYPE";

	public static final String RESULT_EXTRA_RESUME_PROFILE_DATA = "RESULT_EXTRA_RESUME_PROFILE_DATA";

	public static final String RESULT_EXTRA_DATA_RETRIEVED_SUCCESSFULY = "RESULT_EXTRA_DATA_RETRIEVED_SUCCESSFULY";

	public static final int REQUEST_DATA = 46343;

	@Inject
	private UserService userService;

	private RequestType requestType;

	private GetDataWebViewClient webViewClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("enter");
		Intent intent = getIntent();
		// startWebViewLogin stores no request type, so requestType is null on that path and the
		// title comes only from the supplied text.
		requestType = (RequestType) intent.getSerializableExtra(EXTRA_REQUEST_TYPE);
		webViewClient = new GetDataWebViewClient(this);
		webView.setWebViewClient(webViewClient);

		// The URL already holds ?from= and possibly &clientid=, so the device parameters are
		// joined with &. For example, base X with clientid "a b" becomes
		// X?from=Android_PRE&clientid=a+b&deviceid=...&devicename=....
		String postUrl = addUserParametersToRequestUrl(intent.getStringExtra(EXTRA_AUTH_URL));

		String title = intent.getStringExtra(EXTRA_TITLE);
		if (!title.equals("")) {
			titleText.setText(title);
		} else if (requestType != null) {
			titleText.setText(requestType.getAuthUrl());
		}

		Logger.d("WebViewActivity", "posting to url " + postUrl);
		byte[] post = getEmptyStringBytes();

		// postUrl makes the first request a POST; the parameters travel in the URL, not in the
		// body.
		webView.postUrl(postUrl, post);
	}

	private byte[] getEmptyStringBytes() {
		byte[] post;
		try {
			post = "".getBytes("BASE64");
		} catch (UnsupportedEncodingException e) {
			post = "".getBytes();
		}
		return post;
	}

	/**
	 * resumeProfile is null on failure. The request type is copied from the starting intent, so it
	 * is null for startWebViewLogin. RESULT_OK is set only when dataRetrievedSuccessfuly is true.
	 */
	public void finishActivityAndReturnResult(UserProfileResponse resumeProfile, boolean dataRetrievedSuccessfuly) {
		Intent intent = new Intent();
		intent.putExtra(RESULT_EXTRA_RESUME_PROFILE_DATA, resumeProfile);
		intent.putExtra(RESULT_EXTRA_DATA_RETRIEVED_SUCCESSFULY, dataRetrievedSuccessfuly);
		intent.putExtra(RESULT_EXTRA_REQUEST_TYPE, getIntent().getSerializableExtra(EXTRA_REQUEST_TYPE));
		setResult(dataRetrievedSuccessfuly ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
		finish();
	}

	/**
	 * The uid becomes the clientid parameter, and the provider's own auth URL is used as the base.
	 */
	public static void startWebViewAddProvider(Activity activity, String uid, RequestType requestType, String title) {
		startWebViewAddProvider(activity, requestType.getAuthUrl(), uid, requestType, title);
	}


	public static void startWebViewAddProvider(Fragment fragment, String uid, RequestType requestType, String title) {
		Intent intent = createIntent(fragment.getActivity(), requestType.getAuthUrl(), uid, requestType, title);
		fragment.startActivityForResult(intent, REQUEST_DATA);
	}

	public static void startWebViewAddProvider(Activity activity, String redirectUrl, String clientId, RequestType requestType, String title) {
		Intent intent = createIntent(activity, redirectUrl, clientId, requestType, title);
		activity.startActivityForResult(intent, REQUEST_DATA);
	}

	public static void startWebViewAddProvider(Fragment fragment, String redirectUrl, String clientId, RequestType requestType, String title) {
		Intent intent = createIntent(fragment.getActivity(), redirectUrl, clientId, requestType, title);
		fragment.startActivityForResult(intent, REQUEST_DATA);
	}

	private static Intent createIntent(Activity activity, String redirectUrl, String clientId, RequestType requestType, String title) {
		Logger.i(TAG, "startWebView dataUrl " + redirectUrl);
		Intent intent = new Intent(activity, WebViewCccDataActivity.class);
		intent.putExtra(EXTRA_AUTH_URL, addClientIdParameterToRequestUrl(addDefaultParametersToRequestUrl(redirectUrl), clientId));
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_REQUEST_TYPE, requestType);
		return intent;
	}


	/**
	 * Each provider value carries the login page its flow starts from. DOES_NOT_MATTER has none,
	 * so getAuthUrl returns null for it.
	 */
	public enum RequestType {
		FACEBOOK("https://wsdl.mailhost.example/api/fb/login.cfm"),
		GMAIL("https://wsdl.mailhost.example/api/google/login.cfm"),
		DOES_NOT_MATTER(null),
		LINKEDIN("https://wsdl.mailhost.example/api/linkedin/login.cfm");

		@Nullable
		private final String authUrl;

		RequestType(@Nullable String authUrl) {
			this.authUrl = authUrl;
		}

		@Nullable
		public String getAuthUrl() {
			return authUrl;
		}
	}

	/**
	 * Unlike the provider starters, this adds no clientid and stores no request type.
	 */
	public static void startWebViewLogin(Fragment fragment, String dataUrl, String title) {
		Logger.i(TAG, "startWebView dataUrl " + dataUrl);
		Intent intent = new Intent(fragment.getActivity(), WebViewCccDataActivity.class);
		intent.putExtra(EXTRA_AUTH_URL, addDefaultParametersToRequestUrl(dataUrl));
		intent.putExtra(EXTRA_TITLE, title);
		fragment.startActivityForResult(intent, REQUEST_DATA);
		fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right_100, R.anim.slide_out_to_left_20);
	}

	/**
	 * This must run first, because it adds the ? that starts the query; the later helpers only
	 * append &name=value.
	 */
	private static String addDefaultParametersToRequestUrl(String authUrl) {
		try {
			return authUrl + "?from=" + URLEncoder.encode("Android_PRE", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "addDefaultParametersToRequestUrl ", e);
			return authUrl + "?from=Android_PRE";
		}
	}


	private static String addClientIdParameterToRequestUrl(String authUrl, String clientId) {
		try {
			return authUrl + "&clientid=" + URLEncoder.encode(clientId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "addClientIdParameterToRequestUrl ", e);
			return authUrl + "&clientid=" + clientId;
		}
	}


	/**
	 * It is an instance method, unlike the other URL helpers, because it reads the injected
	 * userService.
	 */
	private String addUserParametersToRequestUrl(String authUrl) {
		try {
			return authUrl + "&deviceid=" + URLEncoder.encode(userService.getDeviceId(), "UTF-8") + "&devicename=" + URLEncoder.encode(userService.getDeviceName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "addUserParametersToRequestUrl ", e);
			return authUrl + "&deviceid=" + userService.getDeviceId() + "&devicename=" + userService.getDeviceName();
		}
	}

	/**
	 * The slide pair here reverses the one that startWebViewLogin applies when opening the screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_fom_left_20, R.anim.slide_out_to_right_100);
	}
}
