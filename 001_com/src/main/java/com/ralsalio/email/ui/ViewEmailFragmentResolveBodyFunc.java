/*
 * RxJava Func1 tied to one ViewEmailFragment that casts each input to Email and returns the result
 * of _lambda$resolveHtmlBody$221. The next step in the stream receives whatever that method
 * produces.
 */
package com.ralsalio.email.ui;

import com.ralsalio.db.email.entity.Email;

import rx.functions.Func1;

final class ViewEmailFragmentResolveBodyFunc implements Func1 {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentResolveBodyFunc(ViewEmailFragment fragment){
        this.fragment = fragment;
    }

    private static Func1 get$Lambda(ViewEmailFragment fragment) {
        return new ViewEmailFragmentResolveBodyFunc(fragment);
    }

    public static Func1 lambdaFactory$(ViewEmailFragment fragment) {
        return new ViewEmailFragmentResolveBodyFunc(fragment);
    }

    @Override
    public Object call(Object email) {
        return fragment._lambda$resolveHtmlBody$221((Email) email);
    }
}
