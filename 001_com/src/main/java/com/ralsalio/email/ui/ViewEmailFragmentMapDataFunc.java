/*
 * Stateless RxJava Func1 that casts each emitted value to Email and returns the result of the
 * static ViewEmailFragment._lambda$mapDataToViews$228, so it keeps no fragment reference.
 */
package com.ralsalio.email.ui;

import com.ralsalio.db.email.entity.Email;

import rx.functions.Func1;

final class ViewEmailFragmentMapDataFunc implements Func1 {

    // Stateless, so a single shared instance is handed out
    private static final ViewEmailFragmentMapDataFunc instance = new ViewEmailFragmentMapDataFunc();

    private ViewEmailFragmentMapDataFunc() {}

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object email) {
        return ViewEmailFragment._lambda$mapDataToViews$228((Email) email);
    }
}
