/*
 * RxJava Action1 holding a ViewEmailFragment that casts each emitted value to Boolean and hands it
 * to _lambda$showArhiveFolder$230. The cast lets a null emission through as null, while any other
 * type throws ClassCastException.
 */
package com.ralsalio.email.ui;

import rx.functions.Action1;

final class ViewEmailFragmentShowArchiveFolderAction implements Action1 {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentShowArchiveFolderAction(ViewEmailFragment fragment) {
        this.fragment = fragment;
    }

    private static Action1 get$Lambda(ViewEmailFragment fragment) {
        return new ViewEmailFragmentShowArchiveFolderAction(fragment);
    }

    public static Action1 lambdaFactory$(ViewEmailFragment fragment) {
        return new ViewEmailFragmentShowArchiveFolderAction(fragment);
    }

    @Override
    public void call(Object show) {
        fragment._lambda$showArhiveFolder$230((Boolean) show);
    }
}
