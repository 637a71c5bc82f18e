/*
 * Stand-in for QuickReturn (com.tippingcanoe.quickreturn.library), which no registry serves: only
 * the members this project calls.
 */
package com.tippingcanoe.quickreturn.library;

/** SCROLL: the quick-return views follow the observed view's scrolling. */
public enum RevealListenerType {
    SCROLL
}
