package com.ralsalio.ui.wheel;

/**
 * Wheel scrolled listener interface. <br>
 * The onScrollingStarted(WheelView wheel) method is called <br>
 * when the wheel item scrolling has started <br>
 * 
 * The onScrollingFinished(WheelView wheel) method is called when
 * the wheel item scrolling has ended <br>
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * Performed when wheel is stopped being scrolled.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
