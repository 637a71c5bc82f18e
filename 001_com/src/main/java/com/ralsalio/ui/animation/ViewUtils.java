/*
 * Wraps views in the layout-waiting subscribe source and reads their screen position and size.
 */
package com.ralsalio.ui.animation;

import android.view.View;
import android.widget.ListView;

public class ViewUtils {
    private static final String TAG = ViewUtils.class.getName();

    public ViewTreeObserverGlobalLayoutOnSubscribe getListViewItemView(final int position, ListView listView) {
        // position indexes the list's attached children, not adapter items; an index outside them
        // yields a null view.
        View view = listView.getChildAt(position);
        return getView(view);
    }

    public ViewTreeObserverGlobalLayoutOnSubscribe getView(final View view) {
        return new ViewTreeObserverGlobalLayoutOnSubscribe(view);
    }

    public int[] getListViewItemLocation(final View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public int getListViewItemHeight(final View view) {
        return view.getHeight();
    }

    public int getListViewItemWidth(final View view) {
        return view.getWidth();
    }

    /**
     * Adds half the size to the top-left location, truncating: at (100, 600) with size 800 by 201
     * the result is (500, 700).
     */
    public int[] getViewCenter(final View view) {
        int[] point = getListViewItemLocation(view);
        point[0] += view.getWidth()/2;
        point[1] += view.getHeight()/2;
        return point;
    }


}
