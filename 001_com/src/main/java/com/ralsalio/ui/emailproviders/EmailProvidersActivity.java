/*
 * Hosts EmailProvidersFragment in content_frame, with a fixed status bar color.
 */
package com.ralsalio.ui.emailproviders;

import android.graphics.Color;
import android.os.Bundle;

import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class EmailProvidersActivity extends CustomRoboFragmentActivity {

	private static final String TAG = EmailProvidersActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(Color.parseColor("#384268"));
		// The fragment is added only on first creation. After the activity is recreated, the
		// fragment manager restores the existing fragment, so adding it again would create a
		// duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, EmailProvidersFragment.newInstance()).commit();
		}
	}
}
