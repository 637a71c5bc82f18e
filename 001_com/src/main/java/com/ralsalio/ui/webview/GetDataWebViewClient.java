/*
 * Drives the login page shown by WebViewCccDataActivity and ends that activity with the login
 * result. Every link the page follows stays inside the same web view. When a link is the
 * provider's oAuthAccess.cfm response, it is not loaded; it is handed with its cookies to
 * LoginWebService.login instead. The Volley listeners then report back through
 * finishActivityAndReturnResult, with true for a non-null profile and false for a null profile or
 * an error.
 */
package com.ralsalio.ui.webview;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.CccGeneralException;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.user.LoginWebService;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;

import roboguice.RoboGuice;

public class GetDataWebViewClient extends WebViewClient {
	private static final String TAG = GetDataWebViewClient.class.getSimpleName();

	@Inject
	private LoginWebService loginWebService;
	@Inject
	private UserService userService;

	private WebViewCccDataActivity webViewCccDataActivity;


	public GetDataWebViewClient(WebViewCccDataActivity webViewCccDataActivity) {
		RoboGuice.injectMembers(webViewCccDataActivity, this);
		this.webViewCccDataActivity = webViewCccDataActivity;
	}


	/**
	 * Returning true in every case means the WebView never follows a link by itself; either the
	 * login check takes over, or the URL is loaded explicitly below.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		if (isLoginResponseUrl(url)) {
			// the response URL carries access data, so it is not logged
			checkResponseAndLogin(url);
			return true;
		}
		Logger.d(TAG, "getProfile url = " + url);

		if (url.length() > 200) {
			Logger.i(TAG, "shouldOverrideUrlLoading url.length = " + url.length());

			// log the url in chunks of 200 characters
			int numberOfLogRows = url.length() / 200;
			for (int i = 0; i <= numberOfLogRows; i++) {
				int endIndex = (i + 1) * 200;
				if (endIndex >= url.length()) {
					Logger.i(TAG, "shouldOverrideUrlLoading " + url.substring(i * 200));
				} else {
					Logger.i(TAG, "shouldOverrideUrlLoading " + url.substring(i * 200, endIndex));
				}
			}
		} else {
			Logger.i(TAG, "shouldOverrideUrlLoading " + url);
		}

		view.loadUrl(url);

		return true;
	}

	private boolean isLoginResponseUrl(String url) {
		return url != null &&
				(url.startsWith("https://wsdl.mailhost.example/") ||
						url.startsWith("https://wsdl.mailhost.example/") ||
						url.startsWith("https://wsdl.mailhost.example/") ||
						url.startsWith("https://wsdl.mailhost.example/")
				) &&
				url.contains("oAuthAccess.cfm");
	}


	@Override
	public void onLoadResource(WebView view, String url) {
	}


	private void checkResponseAndLogin(String url) {
		// Cookies that the login page set for the response URL are sent along with it to the login
		// service.
		CookieManager cookieManager = CookieManager.getInstance();
		String responseCookies = cookieManager.getCookie(url);

		Logger.i(TAG, "checkResponseAndLogin");
		loginWebService.login(url, responseCookies, new Response.Listener<UserProfileResponse>() {
			@Override
			public void onResponse(UserProfileResponse response) {
				Logger.i(TAG, "onResponse response  = " + response);
				if (response != null) {
					webViewCccDataActivity.finishActivityAndReturnResult(response, true);
				} else {
					onFailure(new CccGeneralException("response is null"));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onFailure(error);
			}
		});
	}

	private void onFailure(Exception e) {
		Logger.e(TAG, "onFailure", e);
		webViewCccDataActivity.finishActivityAndReturnResult(null, false);
	}
}
