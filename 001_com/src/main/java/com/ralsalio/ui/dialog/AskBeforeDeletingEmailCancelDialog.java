/*
 * Yes/no/cancel dialog asking whether to delete an email, where no needs no extra action and yes
 * stays for subclasses.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;

import com.tordetra.cc.R;

public abstract class AskBeforeDeletingEmailCancelDialog extends AbstractYesNoCancelDialog {
    public AskBeforeDeletingEmailCancelDialog(Context context) {
        super(context, R.string.should_delete_email);
    }

    @Override
    protected void onClickNo() {
    }
}
