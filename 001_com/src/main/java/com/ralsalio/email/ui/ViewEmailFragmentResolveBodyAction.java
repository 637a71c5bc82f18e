/*
 * RxJava Action1 holding a ViewEmailFragment that passes each emitted value, cast to String, to
 * _lambda$resolveHtmlBody$222. A value of another type fails with ClassCastException before the
 * fragment is called.
 */
package com.ralsalio.email.ui;

import rx.functions.Action1;

final class ViewEmailFragmentResolveBodyAction implements Action1 {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentResolveBodyAction(ViewEmailFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 get$Lambda(ViewEmailFragment fragment) {
        return new ViewEmailFragmentResolveBodyAction(fragment);
    }

    public static Action1 lambdaFactory$(ViewEmailFragment fragment) {
        return new ViewEmailFragmentResolveBodyAction(fragment);
    }

    @Override
    public void call(Object o) {
        fragment._lambda$resolveHtmlBody$222((String)o);
    }
}
