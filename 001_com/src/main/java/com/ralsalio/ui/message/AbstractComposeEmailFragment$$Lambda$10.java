/*
 * Adapts an AbstractComposeEmailFragment to the RxJava Func1 interface: call takes a Long and
 * returns whatever the fragment's _lambda$onViewCreated$184 returns.
 */
package com.ralsalio.ui.message;

import rx.functions.Func1;

final class AbstractComposeEmailFragment$$Lambda$10 implements Func1 {
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$10(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static Func1 get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$10(abstractComposeEmailFragment);
    }

    public static Func1 lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$10(abstractComposeEmailFragment);
    }

    @Override
    public Object call(Object obj) {
        // A non-Long input makes the cast throw ClassCastException before the fragment is reached,
        // while a null input passes the cast and is forwarded as null.
        return this.arg$1._lambda$onViewCreated$184((Long) obj);
    }
}
