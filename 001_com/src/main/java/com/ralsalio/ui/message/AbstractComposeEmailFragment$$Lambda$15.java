/*
 * Action1 wrapper that hands each String it receives to the AbstractComposeEmailFragment method
 * _lambda$resolveHtmlBody$189 and returns nothing.
 */
package com.ralsalio.ui.message;

import rx.functions.Action1;

final class AbstractComposeEmailFragment$$Lambda$15 implements Action1 {
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$15(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static Action1 get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$15(abstractComposeEmailFragment);
    }

    public static Action1 lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$15(abstractComposeEmailFragment);
    }

    @Override
    public void call(Object obj) {
        // The cast lets a String or null through; any other type throws ClassCastException here,
        // before the fragment method is called.
        this.arg$1._lambda$resolveHtmlBody$189((String) obj);
    }
}
