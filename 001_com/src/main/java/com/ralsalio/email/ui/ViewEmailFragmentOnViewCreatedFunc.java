/*
 * RxJava Func1 bound to one ViewEmailFragment that casts its input to Void and returns whatever
 * _lambda$onViewCreated$223 gives back. Because of the Void cast, null is the only input that does
 * not fail.
 */
package com.ralsalio.email.ui;

import rx.functions.Func1;

final class ViewEmailFragmentOnViewCreatedFunc implements Func1 {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentOnViewCreatedFunc(ViewEmailFragment fragment) {
        this.fragment = fragment;
    }

    private static Func1 get$Lambda(ViewEmailFragment fragment) {
        return new ViewEmailFragmentOnViewCreatedFunc(fragment);
    }

    public static Func1 lambdaFactory$(ViewEmailFragment fragment) {
        return new ViewEmailFragmentOnViewCreatedFunc(fragment);
    }

    @Override
    public Object call(Object emailRx) {
        return fragment._lambda$onViewCreated$223((Void) emailRx);
    }
}
