package com.ralsalio;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own Filter shadow filters and publishes at once, inside filter(). On a device the
 * filtering runs on a worker thread and the results reach the main looper later (adapters start
 * a filter from their constructor and take the results in fields set after it). This shadow
 * replaces it with none of its own methods, so the real Filter runs.
 */
@Implements(Filter.class)
public class ShadowAsyncFilter {
}
