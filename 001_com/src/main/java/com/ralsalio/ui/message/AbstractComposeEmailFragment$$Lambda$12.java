/*
 * Turns an AbstractComposeEmailFragment into a View.OnClickListener: each click passes the clicked
 * View to the fragment's _lambda$getOnClickListenerSwitchCccEmail$186.
 */
package com.ralsalio.ui.message;

import android.view.View;

final class AbstractComposeEmailFragment$$Lambda$12 implements View.OnClickListener {
    private final AbstractComposeEmailFragment arg$1;

    /**
     * Private, so instances come only from get$Lambda or lambdaFactory$ below.
     */
    private AbstractComposeEmailFragment$$Lambda$12(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static View.OnClickListener get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$12(abstractComposeEmailFragment);
    }

    public static View.OnClickListener lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$12(abstractComposeEmailFragment);
    }

    @Override
    public void onClick(View view) {
        // The View that Android reports as clicked is forwarded unchanged, so the fragment method
        // can tell which view fired.
        this.arg$1._lambda$getOnClickListenerSwitchCccEmail$186(view);
    }
}
