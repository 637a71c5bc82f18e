/*
 * Shows a URL in the full-screen web view frame as a simple browser. showUrl opens the screen with
 * the URL in an intent extra and a slide-up animation. onCreate loads that URL, shows the loading
 * text while a page loads, and wires the close, refresh and plus buttons. The next and back
 * buttons are shown but disabled, and the close button reverses the opening animation.
 */
package com.ralsalio.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.dialog.ChooseBrowserOrCopyLinkDialog;
import com.tordetra.cc.R;

public class SimpleFullScreenWebViewActivity extends GenericFullScreenWebViewActivity {

	public static final String EXTRA_URL_TO_LOAD = "EXTRA_URL_TO_LOAD";
	private ChooseBrowserOrCopyLinkDialog chooseBrowserOrCopyLinkDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		chooseBrowserOrCopyLinkDialog = new ChooseBrowserOrCopyLinkDialog(this) {
			@Override
			protected void onClickOnBrowser() {

			}

			@Override
			protected void onClickCopyLink() {

			}
		};

		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL_TO_LOAD));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Paired with onPageStarted below, this shows the loading text while a page loads
				// and hides it once the page finishes.
				loadText.setVisibility(View.GONE);
				Logger.d(TAG, "getProfile mapEmailAccountson PageFinished url" + url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadText.setVisibility(View.VISIBLE);
				Logger.d(TAG, "getProfile mapEmailAccountson onPageStarted url" + url);
			}
		});

		titleText.setText(getString(R.string.confidential_cc_normal));
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		nextButton.setVisibility(View.VISIBLE);
		// This replaces the parent's listener, so the back button no longer ends the screen with
		// RESULT_CODE_CLOSE_ACTIVITY.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// no_slide and slide_down mirror the slide_up and no_slide pair used in showUrl.
				finish();
				overridePendingTransition(R.anim.no_slide, R.anim.slide_down);
			}
		});
		bottomLayout.setVisibility(View.VISIBLE);


		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the URL from the starting intent, not the page currently shown, so any
				// navigation inside the page is discarded.
				webView.loadUrl(getIntent().getStringExtra(EXTRA_URL_TO_LOAD));
			}
		});
		plusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseBrowserOrCopyLinkDialog.show();
			}
		});

		// disable navigation buttons and dim their text
		nextButton.setEnabled(false);
		backButton.setEnabled(false);
		nextButton.setTextColor(Color.parseColor("#6d7396cb"));
		backButton.setTextColor(Color.parseColor("#6d7396cb"));
	}


	public static void showUrl(Activity context, String urlToDisplay) {
		Intent intent = new Intent(context, SimpleFullScreenWebViewActivity.class);
		intent.putExtra(EXTRA_URL_TO_LOAD, urlToDisplay);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.slide_up, R.anim.no_slide);
	}
}
