/*
 * Stand-in for QuickReturn (com.tippingcanoe.quickreturn.library), which no registry serves: only
 * the members this project calls.
 */
package com.tippingcanoe.quickreturn.library;

/** Scroll callbacks of a scrolling view; a state of 0 means the scrolling has stopped. */
public interface GenericOnScrollListener<T> {

    void onScrollChanged(T view, int x, int y, int oldX, int oldY);

    void onScrollStateChanged(T view, int newState);
}
