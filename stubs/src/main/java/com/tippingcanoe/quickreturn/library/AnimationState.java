/*
 * Stand-in for QuickReturn (com.tippingcanoe.quickreturn.library), which no registry serves: only
 * the members this project calls.
 */
package com.tippingcanoe.quickreturn.library;

/** Where the quick-return views are: shown, hidden, or animating towards one of the two. */
public enum AnimationState {
    SHOWN, HIDDEN, SHOWING, HIDING
}
