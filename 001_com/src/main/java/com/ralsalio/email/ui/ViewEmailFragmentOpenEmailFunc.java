/*
 * RxJava Func1 bound to one ViewEmailFragment that casts each input to Email, passes it to
 * _lambda$openEmailAtPosition$231, and returns that method's result to the stream unchanged.
 */
package com.ralsalio.email.ui;

import com.ralsalio.db.email.entity.Email;

import rx.functions.Func1;

final class ViewEmailFragmentOpenEmailFunc implements Func1 {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentOpenEmailFunc(ViewEmailFragment fragment) {
        this.fragment = fragment;
    }

    private static Func1 get$Lambda(ViewEmailFragment fragment) {
        return new ViewEmailFragmentOpenEmailFunc(fragment);
    }

    public static Func1 lambdaFactory$(ViewEmailFragment fragment) {
        return new ViewEmailFragmentOpenEmailFunc(fragment);
    }

    @Override
    public Object call(Object email) {
        return fragment._lambda$openEmailAtPosition$231((Email) email);
    }
}
