package com.ralsalio.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsalio.ui.common.SwitchAdapter;
import com.tordetra.cc.R;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Screen with a single block switch. Its changes are only logged.
 */
@ContentView(R.layout.menu_delete_or_block_contact)
public class MenuSupprimerBloquerActivity extends RoboFragmentActivity implements
		SwitchAdapter.OnChangeAttemptListener,
		CompoundButton.OnCheckedChangeListener  {
	@InjectView(R.id.bloquer_text)
	private TextView bloquerText;
	@InjectView(R.id.bloquer_switch)
	private SwitchAdapter bloquerSwitch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Typeface tf = Typeface.createFromAsset(getAssets(), "proximanovalight.otf");
		bloquerText.setTypeface(tf);

		// This activity is registered only as the checked-change listener. Nothing here registers
		// it for change attempts.
		bloquerSwitch.setOnCheckedChangeListener(this);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onChangeAttempted(boolean isChecked) {
		Log.d("@@@" , "onChangeAttemped(checked = " + isChecked + ")");

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("@@@" , "onChechedChanged(checked = " + isChecked + ")");

		// Only switching on prints anything, and print adds no newline.
		if(isChecked)
		{
			System.out.print("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		}
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				// Up always leads to LoginActivity.
				Intent upIntent = new Intent(this, LoginActivity.class);
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					// This activity is NOT part of this app's task, so create a new task
					// when navigating up, with a synthesized back stack.
					TaskStackBuilder.from(this)
							// Add all of this activity's parents to the back stack
							.addNextIntent(upIntent)
									// Navigate up to the closest parent
							.startActivities();
					// Finishing keeps this screen from staying under the newly built stack.
					finish();
				} else {
					// This activity is part of this app's task, so simply
					// navigate up to the logical parent activity.
					NavUtils.navigateUpTo(this, upIntent);
				}
				return true;
			case R.id.action_settings:
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
