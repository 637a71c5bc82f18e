/*
 * Hosts QuickProfileSendThisCardFragment in content_frame. It sets the same action bar title and
 * background color as the attachment activity.
 */
package com.ralsalio.ui.menu;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.tordetra.cc.R;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class QuickProfeliSendThisCardActivity extends RoboFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.parametres);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#384268")));

		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = new QuickProfileSendThisCardFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A non-null savedInstanceState means the fragment manager restores the existing fragment,
		// so a second add would stack a duplicate in the same container.
		if (savedInstanceState == null) transaction.add(R.id.content_frame, fragment).commit();

	}
}
