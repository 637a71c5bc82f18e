/*
 * Hosts the first step of group creation: it sets a titled, coloured action bar and places
 * NewGroupChatOneFragment in the content frame.
 */
package com.ralsalio.chat.ui.newgrope;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tordetra.cc.R;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.content_frame_layout)
public class NewGroupActivity extends RoboFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        ActionBar actionBar =  getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.parametres);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#384268")));

		FragmentManager fm = getSupportFragmentManager();

		Fragment fragment = NewGroupChatOneFragment.newInstance();
		// Only on a fresh start. After recreation the fragment manager restores the fragment
		// already added, and adding it again would stack a second copy.
		if (savedInstanceState == null)
			fm.beginTransaction().add(R.id.content_frame, fragment).commit();

	}

}
