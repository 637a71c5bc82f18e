package com.ralsalio.ui.dialog;

import android.content.Context;

/**
 * The animated twin of {@link AbstractNoAnimationDialog}: the same blurred full-screen dialog,
 * which fades in when shown and out when dismissed. A theme given to the constructor brings its
 * own window animations instead.
 */
public abstract class AbstractDialog extends AbstractNoAnimationDialog {

    public AbstractDialog(Context context) {
        super(context);
        getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
    }

    public AbstractDialog(Context context, int theme) {
        super(context, theme);
    }
}
