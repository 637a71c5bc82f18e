/*
 * View.OnFocusChangeListener that forwards each focus change, with the View and its new focus
 * flag, to the AbstractComposeEmailFragment method
 * _lambda$listenerForEditTextHideCccBccCcLayout$206.
 */
package com.ralsalio.ui.message;

import android.view.View;

final class AbstractComposeEmailFragment$$Lambda$30 implements View.OnFocusChangeListener {
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$30(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static View.OnFocusChangeListener get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$30(abstractComposeEmailFragment);
    }

    public static View.OnFocusChangeListener lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$30(abstractComposeEmailFragment);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Android calls this both when the view gains focus (hasFocus true) and when it loses
        // focus (false), so the fragment method receives both transitions and must check the flag.
        this.arg$1._lambda$listenerForEditTextHideCccBccCcLayout$206(view, hasFocus);
    }
}
