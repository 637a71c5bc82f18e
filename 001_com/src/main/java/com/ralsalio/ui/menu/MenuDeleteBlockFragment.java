/*
 * Fragment for a screen with a text label and a switch. When its view is created it asks to take
 * part in the options menu, sets a font loaded from assets on the label, and registers itself as
 * the switch's checked-change listener. Once the options menu is built, it turns on the up arrow
 * and sets the action bar title from getTitleResource. Pressing that up arrow pops the activity's
 * fragment back stack.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.SwitchAdapter;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public  class MenuDeleteBlockFragment extends RoboFragment  implements TitleFragment, SwitchAdapter.OnChangeAttemptListener, CompoundButton.OnCheckedChangeListener {


	public static final String TAG = MenuDeleteBlockFragment.class.getSimpleName();
	
	/**
	 * Takes no arguments and sets no Bundle, so each call returns a fresh fragment with default
	 * state.
	 */
	public static MenuDeleteBlockFragment newInstance() {
		return new MenuDeleteBlockFragment();
	}
	
	/**
	 * RoboGuice fills this field from the inflated layout, so it is null until the view exists and
	 * is only used from onViewCreated onward.
	 */
	@InjectView(R.id.bloquer_switch)
	private SwitchAdapter bloquerSwitch;
	
	
	@InjectView(R.id.bloquer_text)
    private TextView bloquerText;

	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_delete_or_block_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		// Without this flag, onCreateOptionsMenu is never called for this fragment, and the action
		// bar would keep the previous screen's title and up arrow setting.
		setHasOptionsMenu(true);
		
		//Typeface
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
		// The font is loaded from the asset file on each view creation, and createFromAsset throws
		// if no asset has that exact name.
		bloquerText.setTypeface(tf);
		
		 //Set the OnCheckedChangeListener
		bloquerSwitch.setOnCheckedChangeListener(MenuDeleteBlockFragment.this);
    	
    }

    @Override
	public void onChangeAttempted(boolean isChecked) {
		
	}
    
    //OnCheckedChangeListener Methods
  	@Override
  	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
	

	/**
	 * Handle action bar button clicks.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // The home id is the up arrow enabled in showGlobalContextActionBar. Popping the back
		 // stack returns to the fragment shown before this one, and the method still returns
		 // whatever super returns.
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
		// This is the framework ActionBar of the host activity, so the activity's theme must
		// provide one before the two calls below run.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The int overload of setTitle resolves a string resource id, so getTitleResource must
		// return a valid id.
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
		return R.string.suppremer_bloquer;
	
	}

}
