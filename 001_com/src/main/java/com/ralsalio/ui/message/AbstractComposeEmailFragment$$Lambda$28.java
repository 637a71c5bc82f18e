/*
 * Action1 wrapper that hands each File it receives to the AbstractComposeEmailFragment method
 * _lambda$initComposeMail$204 and returns nothing.
 */
package com.ralsalio.ui.message;

import java.io.File;

import rx.functions.Action1;

final class AbstractComposeEmailFragment$$Lambda$28 implements Action1 {
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$28(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static Action1 get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$28(abstractComposeEmailFragment);
    }

    public static Action1 lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        // Returns a fresh wrapper on each call, bound to the given fragment.
        return new AbstractComposeEmailFragment$$Lambda$28(abstractComposeEmailFragment);
    }

    @Override
    public void call(Object obj) {
        // A null input passes the cast, while any other non-File input throws ClassCastException
        // before the fragment is reached.
        this.arg$1._lambda$initComposeMail$204((File) obj);
    }
}
