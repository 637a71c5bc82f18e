package com.ralsalio.ui.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tordetra.cc.R;

import roboguice.inject.InjectView;

/**
 * This fragment wraps the fragments contained in the quick view drawer.
 */
public class QuickContactDrawerContent extends AbstractQuickViewDrawerContent {
	
	/**
	 * Set only once super.onViewCreated has injected the view. Before that, getContentFrameLayout
	 * returns null.
	 */
	@InjectView(R.id.content)
	private FrameLayout frameLayout;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_quick_view_drawer, container, false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// If the activity is available, register this drawer's content id with it
		final MainStartActivity activity = (MainStartActivity) getActivity();
		if (activity != null) {
			// The cast assumes the host is a MainStartActivity. Any other host throws
			// ClassCastException before the null check runs.
			activity.setIdOpenedQuickViewDrawerOrIdContactList(R.id.content);
		}
	}
	
	public FrameLayout getContentFrameLayout() {
		return frameLayout;
	}
}
