/*
 * Fragment showing a list of interaction titles, each paired with a count, through
 * CustomDoubleTextAdapter. It reads the titles from a string array resource and turns on the
 * action bar up arrow. When the options menu is built it sets the title from getTitleResource, and
 * pressing the home button pops the fragment back stack. The row click handler is registered when
 * the view is set up.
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

import com.ralsalio.log.Logger;
import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.CustomDoubleTextAdapter;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.Arrays;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public  class MenuInteractionsFragment extends RoboFragment  implements TitleFragment,  AdapterView.OnItemClickListener {


	public static final String TAG = MenuInteractionsFragment.class.getSimpleName();
	
	public static MenuInteractionsFragment newInstance() {
		return new MenuInteractionsFragment();
	}
	
	@InjectView(R.id.interaction_list) private ListView interactionList;
	private ArrayList<String> arrayText;
	/**
	 * These are the counts, paired by index with the titles from R.array.interactions_array. The
	 * array holds four entries, each the string "0".
	 */
	private String[] textNumber = { "0", "0", "0", "0"};
	private String[] titleName;
	ArrayList<String> arrayNumber;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_interactions, container, false);
    }

     @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);

    	// Needed so onCreateOptionsMenu runs and sets the title via showGlobalContextActionBar.
    	setHasOptionsMenu(true);
    	
    	//interaction titles
		titleName = getResources().getStringArray(R.array.interactions_array);
        
        //set title
        arrayText = new ArrayList<String>(Arrays.asList(titleName));
        
        //set numbers
        arrayNumber = new ArrayList<String>(Arrays.asList(textNumber));
         
         
        // The adapter gets two parallel lists, and row i shows arrayText.get(i) next to
        // arrayNumber.get(i).
        CustomDoubleTextAdapter arrayAdapter = new CustomDoubleTextAdapter(getActivity(),  arrayText, arrayNumber);
		interactionList.setAdapter(arrayAdapter);
	    interactionList.setOnItemClickListener(this);
        
	    
	  //Back btn  
       ActionBar actionBar = getActionBar();
	   // This needs a framework action bar on the host activity. It shows the up arrow as soon as
	   // the view exists, before the options menu is built.
	   actionBar.setDisplayHomeAsUpEnabled(true);  
		
        //Typeface
	    Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
    	
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

    

	/**
	 * Shows the global context action bar when the options menu is created.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Always toggle back to the global context
		showGlobalContextActionBar();
		super.onCreateOptionsMenu(menu, inflater);
	}

	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		    // The home id is the up arrow. Popping the back stack returns to the previous
		    // fragment, and super's return value is passed through unchanged.
		    if (item.getItemId() == android.R.id.home) {
		        // handle "home" button press: show the previous fragment
		        Logger.e(TAG, "home button pressed");
		        
		        getActivity().getSupportFragmentManager().popBackStack();
		    }
		    return super.onOptionsItemSelected(item);
	}
	  
	
	/**
	 * Shows the global context actionbar, complete with title.
	 */
	private void showGlobalContextActionBar() {
		// The up arrow is set again here, and the title is set, each time the options menu is
		// created.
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
		// This returns a string resource id, which setTitle(int) resolves above.
		return R.string.mail;
	
	}

	
}
