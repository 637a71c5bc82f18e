/*
 * RxJava Action1 that fixes a ViewEmailFragment, a position and an Email when it is created. When
 * the stream emits, it calls _lambda$mapDataToViews$227 with the position, the captured Email and
 * the emitted value cast to Email.
 */
package com.ralsalio.email.ui;

import com.ralsalio.db.email.entity.Email;

import rx.functions.Action1;

final class ViewEmailFragmentMapDataAction implements Action1 {

    private final ViewEmailFragment fragment;
    private final int position;
    private final Email email;

    private ViewEmailFragmentMapDataAction(
            ViewEmailFragment fragment,
            int position,
            Email email) {
        this.fragment = fragment;
        this.position = position;
        this.email = email;
    }

    private static Action1 get$Lambda(ViewEmailFragment fragment, int position, Email email) {
        return new ViewEmailFragmentMapDataAction(fragment, position, email);
    }

    public static Action1 lambdaFactory$(ViewEmailFragment fragment, int position, Email email) {
        return new ViewEmailFragmentMapDataAction(fragment, position, email);
    }

    @Override
    public void call(Object email) {
        fragment._lambda$mapDataToViews$227(position, this.email, (Email) email);
    }
}
