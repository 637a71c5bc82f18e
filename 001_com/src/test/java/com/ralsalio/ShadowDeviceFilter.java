package com.ralsalio;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own ShadowFilter filters at once, on the calling thread; on a device a Filter
 * works on its own thread and delivers the result later on the caller's looper, which several
 * adapters rely on (they are still being built when the first filter runs). This shadow replaces
 * it and lets the framework's Filter run as written.
 */
@Implements(Filter.class)
public class ShadowDeviceFilter {
}
