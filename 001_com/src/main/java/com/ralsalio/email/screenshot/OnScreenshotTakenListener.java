/*
 * Single-method callback that is passed an image Uri when a screenshot is taken.
 */
package com.ralsalio.email.screenshot;

import android.net.Uri;

public interface OnScreenshotTakenListener {
    void onScreenshotTaken(final Uri imageUri);
}
