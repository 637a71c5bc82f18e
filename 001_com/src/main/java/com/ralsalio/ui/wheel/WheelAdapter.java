package com.ralsalio.ui.wheel;

/**
 * Wheel adapter interface. The adapter provides access to the items in the wheel
 */
public interface WheelAdapter {

	/**
	 * Gets count of items
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index
	 * @param index the item index
	 * @return the wheel item text
	 */
	String getItem(int index);
	
	/**
	 * Gets maximum item length.
	 * @return the maximum item length
	 */
	public int getMaximumLength();
}
