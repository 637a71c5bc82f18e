package com.ralsalio.ui.wheel;

/**
 * Wheel clicked listener interface. <br>
 * The onItemClicked() method is called whenever a wheel item is clicked <br>
 * New wheel position is set <br>
 * Wheel view is scrolled
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
