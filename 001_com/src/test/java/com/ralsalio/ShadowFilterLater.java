package com.ralsalio;

import android.os.Handler;
import android.os.Looper;
import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFilter;

/**
 * Robolectric's Filter publishes its results inside filter(), while Android hands them to the
 * caller's looper later. The e-mail list adapter starts a filter in its base class constructor and
 * reads its own fields when the results arrive, so here too they arrive on the next loop.
 */
@Implements(Filter.class)
public class ShadowFilterLater extends ShadowFilter {

    @Implementation
    @Override
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        new Handler(Looper.myLooper()).post(() -> super.filter(constraint, listener));
    }
}
