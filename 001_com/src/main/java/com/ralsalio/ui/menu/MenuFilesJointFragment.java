/*
 * Fragment that inflates a fixed layout and reports a string resource as its title through
 * TitleFragment. It keeps no state of its own and registers no listeners.
 */
package com.ralsalio.ui.menu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;

public  class MenuFilesJointFragment extends RoboFragment  implements TitleFragment {


	public static final String TAG = MenuFilesJointFragment.class.getSimpleName();
	
	/**
	 * Takes no arguments and sets no Bundle, so each call returns a new fragment.
	 */
	public static MenuFilesJointFragment newInstance() {
		return new MenuFilesJointFragment();
	}
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_fichiers_joins, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);

		//Typeface
		Typeface.createFromAsset(getActivity().getAssets(), "proximanovalight.otf");
    	
    }

	@Override
	public int getTitleResource() {
		// This returns a resource id, not text, and the caller resolves it to a string.
		return R.string.mail;
	
	}

}
