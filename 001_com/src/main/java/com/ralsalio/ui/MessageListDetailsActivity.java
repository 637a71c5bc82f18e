package com.ralsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.tordetra.cc.R;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;

@ContentView(R.layout.message_list_details)
public class MessageListDetailsActivity extends RoboFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs a theme with an action bar, because getActionBar() returns null otherwise.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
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
	                finish();
	            } else {
	                // This activity is part of this app's task, so simply
	                // navigate up to the logical parent activity.
	                NavUtils.navigateUpTo(this, upIntent);
	            }
	            return true;
	       case R.id.action_settings:
	            return true;
       		// action_new_email comes from the message_edit_text menu inflated below. For now it
       		// only shows a toast.
       		case R.id.action_new_email:
	            Toast.makeText(this, "Edit Button", Toast.LENGTH_LONG).show();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    MenuInflater inflater = getMenuInflater();
	    // Inflating before the super call puts these items ahead of any added by fragments.
	    inflater.inflate( R.menu.message_edit_text, menu );

	    // FragmentActivity's implementation also lets attached fragments add their own items.
	    return super.onCreateOptionsMenu(menu);
	}
	

}
