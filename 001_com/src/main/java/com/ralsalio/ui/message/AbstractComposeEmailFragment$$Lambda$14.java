/*
 * Click listener that binds an AbstractComposeEmailFragment to one FromEmailAddress; on each click
 * it calls the fragment's _lambda$addMailbox$188 with that address and the clicked View.
 */
package com.ralsalio.ui.message;

import android.view.View;

import com.ralsalio.email.FromEmailAddress;

final class AbstractComposeEmailFragment$$Lambda$14 implements View.OnClickListener {
    private final AbstractComposeEmailFragment arg$1;
    /**
     * Captured once in the constructor and never reassigned, so every click on this listener sends
     * the same address; a different address needs a new listener from lambdaFactory$.
     */
    private final FromEmailAddress arg$2;

    private AbstractComposeEmailFragment$$Lambda$14(AbstractComposeEmailFragment abstractComposeEmailFragment, FromEmailAddress fromEmailAddress) {
        this.arg$1 = abstractComposeEmailFragment;
        this.arg$2 = fromEmailAddress;
    }

    private static View.OnClickListener get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment, FromEmailAddress fromEmailAddress) {
        return new AbstractComposeEmailFragment$$Lambda$14(abstractComposeEmailFragment, fromEmailAddress);
    }

    public static View.OnClickListener lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment, FromEmailAddress fromEmailAddress) {
        return new AbstractComposeEmailFragment$$Lambda$14(abstractComposeEmailFragment, fromEmailAddress);
    }

    @Override
    public void onClick(View view) {
        // The captured address comes first and the clicked View second, matching the fragment
        // method's parameter order.
        this.arg$1._lambda$addMailbox$188(this.arg$2, view);
    }
}
