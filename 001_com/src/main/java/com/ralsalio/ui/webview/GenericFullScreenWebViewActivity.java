/*
 * Provides the shared full-screen web view screen that the other activities here extend. onCreate
 * colours the status bar and toolbar, inflates one layout, and binds its web view, title, buttons,
 * loading text and bottom bar to protected fields. Subclasses must call super.onCreate before
 * touching those fields, and any listener they set replaces the one set here. By default the back
 * button ends the screen with RESULT_CODE_CLOSE_ACTIVITY as its result code.
 */
package com.ralsalio.ui.webview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

public class GenericFullScreenWebViewActivity extends CustomRoboFragmentActivity {
	public static final int RESULT_CODE_CLOSE_ACTIVITY = 8245;
	public static final String TAG = GenericFullScreenWebViewActivity.class.getSimpleName();
	protected WebView webView;
	protected TextView title;
	protected CccIconButton nextButton;
	protected CccIconButton backButton;
	protected CccIconButton closeButton;
	protected CccIconButton refreshButton;
	protected CccIconButton plusButton;
	protected ProximaNovaLightTextView titleText;
	protected RelativeLayout bottomLayout;
	protected ProximaNovaLightTextView loadText;
	protected Toolbar toolbar;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists from API 21. It only takes effect when the window draws system
		// bar backgrounds and the status bar is not translucent, which is why the two flag changes
		// come first.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.parseColor("#384268"));
		}

		setContentView(R.layout.view_full_screen_web_view);

		webView = (WebView) findViewById(R.id.web_view);
		// JavaScript is switched on here for every subclass, so pages loaded by any of them may
		// run scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		title = (TextView) findViewById(R.id.web_view_title);
		nextButton = (CccIconButton) findViewById(R.id.next_button);
		backButton = (CccIconButton) findViewById(R.id.navigation_button);
		closeButton = (CccIconButton) findViewById(R.id.close_button);
		refreshButton = (CccIconButton) findViewById(R.id.refresh_button);
		plusButton = (CccIconButton) findViewById(R.id.plus_button);
		titleText = (ProximaNovaLightTextView) findViewById(R.id.title_text);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		loadText = (ProximaNovaLightTextView) findViewById(R.id.loading_text);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setBackgroundColor(Color.parseColor("#384268"));

		backButton.setTypeface(this);
		titleText.setTypeface(this);
		nextButton.setTypeface(this);
		plusButton.setTypeface(this);
		refreshButton.setTypeface(this);
		closeButton.setTypeface(this);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A caller that started this screen for a result can tell this exit apart from
				// RESULT_OK or RESULT_CANCELED by this code.
				setResult(RESULT_CODE_CLOSE_ACTIVITY);
				finish();
			}
		});
	}


	/**
	 * Routes to onBackPressed, so a subclass override of that method, such as the exit animation
	 * in WebViewCccDataActivity, also applies here.
	 */
	public void onClickBackButton(View view) {
		onBackPressed();
	}
}
