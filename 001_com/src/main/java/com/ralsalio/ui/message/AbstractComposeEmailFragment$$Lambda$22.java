/*
 * Click listener that forwards each click, with the clicked View, to the
 * AbstractComposeEmailFragment method _lambda$initComposeMail$198.
 */
package com.ralsalio.ui.message;

import android.view.View;

final class AbstractComposeEmailFragment$$Lambda$22 implements View.OnClickListener {
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$22(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        // This is the listener's only state, and it ties the listener to one fragment instance.
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static View.OnClickListener get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$22(abstractComposeEmailFragment);
    }

    /**
     * Builds a new listener on every call; nothing is cached.
     */
    public static View.OnClickListener lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$22(abstractComposeEmailFragment);
    }

    @Override
    public void onClick(View view) {
        // The clicked View is passed through unchanged.
        this.arg$1._lambda$initComposeMail$198(view);
    }
}
