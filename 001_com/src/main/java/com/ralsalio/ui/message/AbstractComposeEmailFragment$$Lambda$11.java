/*
 * Adapts an AbstractComposeEmailFragment to the RxJava Action1 interface, passing each
 * ContactEmailAddress given to call on to the fragment's _lambda$onViewCreated$185; nothing is
 * returned.
 */
package com.ralsalio.ui.message;

import com.ralsalio.contacts.db.entity.ContactEmailAddress;

import rx.functions.Action1;

final class AbstractComposeEmailFragment$$Lambda$11 implements Action1 {
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$11(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static Action1 get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$11(abstractComposeEmailFragment);
    }

    /**
     * Returns a new wrapper on each call, so two calls with the same fragment give distinct
     * objects that are not equal.
     */
    public static Action1 lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$11(abstractComposeEmailFragment);
    }

    @Override
    public void call(Object obj) {
        // An input of any other type makes the cast throw ClassCastException.
        this.arg$1._lambda$onViewCreated$185((ContactEmailAddress) obj);
    }
}
