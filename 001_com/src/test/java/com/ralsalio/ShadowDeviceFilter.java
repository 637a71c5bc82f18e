package com.ralsalio;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own Filter shadow filters at once, inside the caller. On a device Filter runs the
 * query on its worker thread and hands the result back through the main looper, after the caller
 * (an adapter's constructor, say) has finished: this shadow replaces it and lets the real Filter run.
 */
@Implements(Filter.class)
public class ShadowDeviceFilter {
}
