/*
 * RxJava Action1 that captures a ViewEmailFragment and a position. When a value arrives, it is
 * cast to String and passed with that position to _lambda$openEmailAtPosition$232, and a
 * non-String emission throws ClassCastException.
 */
package com.ralsalio.email.ui;

import rx.functions.Action1;

final class ViewEmailFragmentOpenEmailAction implements Action1 {

    private final ViewEmailFragment fragment;
    private final int position;

    private ViewEmailFragmentOpenEmailAction(ViewEmailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    private static Action1 get$Lambda(ViewEmailFragment fragment, int position) {
        return new ViewEmailFragmentOpenEmailAction(fragment, position);
    }

    public static Action1 lambdaFactory$(ViewEmailFragment fragment, int position) {
        return new ViewEmailFragmentOpenEmailAction(fragment, position);
    }

    @Override
    public void call(Object o) {
        fragment._lambda$openEmailAtPosition$232(position, (String) o);
    }
}
