package com.ralsalio.ui.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

	// Gets items count of adapter
	int getItemsCount();

	// Gets a wheel view by specified index
	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Gets the view shown where the wheel has no item; convertView, when not null, is a view that
	 * may be reused.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	// Register an observer that is called when changes happen to the data used by this adapter.
	void registerDataSetObserver(DataSetObserver observer);

	// Unregister an observer that has previously been registered
	void unregisterDataSetObserver(DataSetObserver observer);
}
