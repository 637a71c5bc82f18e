/*
 * Inflates the chat_first_time layout and adds an options menu whose action view shows a
 * discussion count and whose chat action opens ContactsAddActivity. The count lives in a static
 * field, so it is shared by every instance. setNotifCount stores a new value and invalidates the
 * options menu so that onCreateOptionsMenu rebuilds it and reads the field again. The menu appears
 * only because onViewCreated calls setHasOptionsMenu.
 */
package com.ralsalio.chat.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.ContactsAddFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public class ChatsFirstTimeFragment extends RoboFragment implements TitleFragment{

	public static final String TAG = ChatsFirstTimeFragment.class.getSimpleName();
	/**
	 * Static, so every instance sees the same value, which starts at 0 until setNotifCount changes
	 * it.
	 */
	private static int mNotifCount = 0;
	
	public static ChatsFirstTimeFragment newInstance(){
		return new ChatsFirstTimeFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.chat_first_time, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu must be inflated before the action view is looked up, because the notif_count
		// view lives inside the action_recep_num item.
		inflater.inflate(R.menu.inbox_chat_count_discusions, menu);
		
		showGlobalContextActionBar();
		
		//Discussion count
		TextView notif_count = (TextView) menu.findItem(R.id.action_recep_num).getActionView().findViewById(R.id.notif_count);
		// Shows the shared count as text; for example, after setNotifCount(3) the rebuilt menu
		// shows "3".
		notif_count.setText(String.valueOf(mNotifCount));
		notif_count.setTextColor(Color.parseColor("#7396cb"));
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovaregular.otf");
		notif_count.setTypeface(tf);
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.action_chat)
		{
			Intent intent = new Intent(getActivity(), ContactsAddActivity.class);
			// The TO request context is passed as an extra for the contacts-add screen to read.
			intent.putExtra(ContactsAddFragment.EXTRA_CONTACT_REQUEST_CONTEXT, ContactsAddFragment.ContactRequestContext.TO);
			startActivity(intent);
			// Returns true so the chat action is not also handled by super.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setNotifCount(int count) {
		mNotifCount = count;
		// invalidateOptionsMenu makes the activity call onCreateOptionsMenu again, which redraws
		// the count from mNotifCount.
		getActivity().invalidateOptionsMenu();
		
	}

	private void showGlobalContextActionBar() {
		ActionBar actionBar = getActionBar();
		
		actionBar.setDisplayShowTitleEnabled(true);
		
		// mode chat
		actionBar.setTitle(R.string.discusions);

	}
	
	  private ActionBar getActionBar() {
	        return getActivity().getActionBar();
	   }
	
	public int getTitleResource() {
		return R.string.chat;
	}
}
