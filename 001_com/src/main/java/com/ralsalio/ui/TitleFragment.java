package com.ralsalio.ui;

/**
 * Interface for screens (activity holding pager) which want to display this view title somewhere
 */
public interface TitleFragment {
	/**
	 * Resource id of the title the holding screen shows.
	 */
	int getTitleResource();
}
