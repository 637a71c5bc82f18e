/*
 * RxJava Action1 that holds a ViewEmailFragment and forwards each emitted value, cast to Email, to
 * _lambda$onViewCreated$224. Each lambdaFactory$ call builds a new instance bound to the fragment
 * passed in.
 */
package com.ralsalio.email.ui;

import com.ralsalio.db.email.entity.Email;

import rx.functions.Action1;

final class ViewEmailFragmentOnViewCreatedAction implements Action1 {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentOnViewCreatedAction(ViewEmailFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 get$Lambda(ViewEmailFragment fragment) {
        return new ViewEmailFragmentOnViewCreatedAction(fragment);
    }

    public static Action1 lambdaFactory$(ViewEmailFragment fragment) {
        return new ViewEmailFragmentOnViewCreatedAction(fragment);
    }

    @Override
    public void call(Object msg) {
        fragment._lambda$onViewCreated$224((Email) msg);
    }
}
