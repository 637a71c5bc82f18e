/*
 * Click listener that holds one ViewEmailFragment and, on each click, hands the clicked view to
 * that fragment's _lambda$setupBottomPanel$225. Because the constructor is private, instances come
 * from lambdaFactory$, which builds a new one for the fragment given.
 */
package com.ralsalio.email.ui;

import android.view.View;

final class ViewEmailFragmentBottomPanelClickListener implements View.OnClickListener {

    private final ViewEmailFragment fragment;

    private ViewEmailFragmentBottomPanelClickListener(ViewEmailFragment viewEmailFragment) {
        this.fragment = viewEmailFragment;
    }

    private static View.OnClickListener get$Lambda(ViewEmailFragment viewEmailFragment) {
        return new ViewEmailFragmentBottomPanelClickListener(viewEmailFragment);
    }

    public static View.OnClickListener lambdaFactory$(ViewEmailFragment viewEmailFragment) {
        return new ViewEmailFragmentBottomPanelClickListener(viewEmailFragment);
    }

    @Override
    public void onClick(View v) {
        fragment._lambda$setupBottomPanel$225(v);
    }
}
