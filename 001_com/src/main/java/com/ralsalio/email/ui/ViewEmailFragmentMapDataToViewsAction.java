/*
 * RxJava Action1 that keeps a ViewEmailFragment and a list position. For each emitted value it
 * calls the fragment's _lambda$mapDataToViews$229 with that position and the value cast to Email.
 * Unlike ViewEmailFragmentMapDataAction, it carries no Email of its own.
 */
package com.ralsalio.email.ui;

import com.ralsalio.db.email.entity.Email;

import rx.functions.Action1;

final class ViewEmailFragmentMapDataToViewsAction implements Action1 {

    private final ViewEmailFragment fragment;
    private final int position;

    private ViewEmailFragmentMapDataToViewsAction(ViewEmailFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    private static Action1 get$Lambda(ViewEmailFragment fragment, int position) {
        return new ViewEmailFragmentMapDataToViewsAction(fragment, position);
    }

    public static Action1 lambdaFactory$(ViewEmailFragment fragment, int position) {
        return new ViewEmailFragmentMapDataToViewsAction(fragment, position);
    }

    @Override
    public void call(Object o) {
        fragment._lambda$mapDataToViews$229(position, (Email) o);
    }
}
