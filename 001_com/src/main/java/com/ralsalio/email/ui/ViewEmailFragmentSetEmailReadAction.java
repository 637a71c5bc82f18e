/*
 * RxJava Action0, which takes no value, that calls the held ViewEmailFragment's
 * _lambda$setEmailReadAsync$226 each time it runs. lambdaFactory$ returns a fresh instance bound
 * to the fragment given.
 */
package com.ralsalio.email.ui;

import rx.functions.Action0;

final class ViewEmailFragmentSetEmailReadAction implements Action0 {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentSetEmailReadAction(ViewEmailFragment fragment) {
        this.fragment = fragment;
    }

    private static Action0 get$Lambda(ViewEmailFragment fragment) {
        return new ViewEmailFragmentSetEmailReadAction(fragment);
    }

    public static Action0 lambdaFactory$(ViewEmailFragment fragment) {
        return new ViewEmailFragmentSetEmailReadAction(fragment);
    }

    @Override
    public void call() {
        fragment._lambda$setEmailReadAsync$226();
    }
}
