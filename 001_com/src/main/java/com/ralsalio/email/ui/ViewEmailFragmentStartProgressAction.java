/*
 * RxJava Action1 that keeps a ViewEmailFragment and passes each emitted value, cast to String, to
 * _lambda$startProgress$220. Every lambdaFactory$ call builds a new instance for the fragment
 * given.
 */
package com.ralsalio.email.ui;

import rx.functions.Action1;

final class ViewEmailFragmentStartProgressAction implements Action1 {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentStartProgressAction(ViewEmailFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 get$Lambda(ViewEmailFragment fragment) {
        return new ViewEmailFragmentStartProgressAction(fragment);
    }

    public static Action1 lambdaFactory$(ViewEmailFragment fragment) {
        return new ViewEmailFragmentStartProgressAction(fragment);
    }

    @Override
    public void call(Object msg) {
        fragment._lambda$startProgress$220((String) msg);
    }
}
