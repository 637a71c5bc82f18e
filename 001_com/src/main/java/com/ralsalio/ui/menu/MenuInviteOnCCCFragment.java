/*
 * Fragment listing invitation options. Its titles come from a string array resource, and they are
 * passed to CustomTextTwoImagesAdapter together with a fixed pair of drawable ids. When the view
 * is created it asks for options menu calls, sets a font from assets on a header text, and
 * registers itself as the list's item click listener. Building the options menu sets the up arrow
 * and the title, and pressing the home button pops the fragment back stack.
 */
package com.ralsalio.ui.menu;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.CustomTextTwoImagesAdapter;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public  class MenuInviteOnCCCFragment extends RoboFragment  implements TitleFragment,  AdapterView.OnItemClickListener {


	public static final String TAG = MenuInviteOnCCCFragment.class.getSimpleName();
	
	public static MenuInviteOnCCCFragment newInstance() {
		return new MenuInviteOnCCCFragment();
	}
	
	
	@InjectView(R.id.inviter_list)
	private ListView inviterList;
	
	@InjectView(R.id.mon_compte_text)
    private TextView inviterNamerText;
	
	/**
	 * Filled in onViewCreated from R.array.inviter_sur_ccc_array, so it is null before the view
	 * exists.
	 */
	String TitleName[];
	ArrayList<String> array_sort;
	
	/**
	 * Two drawable resource ids, passed unchanged to the list adapter along with the titles.
	 */
	int[] id_d = {R.drawable.mail_menu_icon, R.drawable.chat_menu_icon};
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_invite_on_ccc, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		// Without this flag, onCreateOptionsMenu would not run, and the title and up arrow would
		// not be set for this screen.
		setHasOptionsMenu(true);
    	TitleName = getResources().getStringArray(R.array.inviter_sur_ccc_array);
        
    	//Typeface
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
		// The font is loaded from assets on each view creation, and createFromAsset throws if the
		// file name does not match an asset.
		inviterNamerText.setTypeface(tf);
		
        //set title from array
        array_sort = new ArrayList<String>(Arrays.asList(TitleName));
        
        CustomTextTwoImagesAdapter arrayAdapter = new CustomTextTwoImagesAdapter(getActivity(),  array_sort, id_d);
        inviterList.setAdapter(arrayAdapter);
        // The fragment itself receives the row clicks.
        inviterList.setOnItemClickListener(this);
        
    }


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Always toggle back to the global context
		showGlobalContextActionBar();
		super.onCreateOptionsMenu(menu, inflater);
	}

	 

	/**
	 * Handle action bar button clicks.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // The home id is the up arrow enabled in showGlobalContextActionBar. Popping the back
		 // stack returns to the previous fragment.
		 if (item.getItemId() == android.R.id.home) {
		        // handle "home" button press: show the previous fragment
			 getActivity().getSupportFragmentManager().popBackStack();

		    }
		 return super.onOptionsItemSelected(item);
	}
	  
 

	
	/**
	 * Shows the global context actionbar, complete with title.
	 */
	private void showGlobalContextActionBar() {
		// This requires the host activity to have a framework ActionBar.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getTitleResource());
	}
	

	/**
	 * Returns the {@link ActionBar}.
	 * 
	 * @return {@link ActionBar}.
	 */
	private ActionBar getActionBar() {
		return getActivity().getActionBar();
	}
    
	@Override
	public int getTitleResource() {
		// This returns a string resource id, which setTitle(int) resolves into the action bar
		// title.
		return R.string.inviter_sur_ccc;
	
	}

	

}
