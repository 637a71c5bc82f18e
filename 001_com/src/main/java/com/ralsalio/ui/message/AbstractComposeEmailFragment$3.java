/*
 * Opens the compose fragment's attachment dialog on click, first hiding the soft keyboard if it is
 * showing. When the keyboard was up, the dialog is shown only after a delay.
 */
package com.ralsalio.ui.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import javax.annotation.Nonnull;

class AbstractComposeEmailFragment$3 implements View.OnClickListener {
    final /* synthetic */ AbstractComposeEmailFragment this$0;

    AbstractComposeEmailFragment$3(AbstractComposeEmailFragment this$0) {
        this.this$0 = this$0;
    }

    public void onClick(@Nonnull View view) {
        if (this.this$0.isKeyBoardHidden()) {
            this.executeActionWhenKeyboardIsHidden();
        } else {
            this.this$0.hideKeyboard();
            // The 800 ms delay gives the keyboard time to close before the dialog appears; the
            // posted action calls executeActionWhenKeyboardIsHidden on this listener.
            view.postDelayed(AbstractComposeEmailFragment$3$$Lambda$1.lambdaFactory$(this), 800L);
        }
    }

    final void executeActionWhenKeyboardIsHidden() {
        Activity activity = this.this$0.getActivity();
        // The delayed action can run after the fragment is detached, so nothing happens unless it
        // is still added.
        if (this.this$0.isAdded()) {
            this.this$0.hideKeyboard();
            activity.getWindow().setSoftInputMode(48);
            // The soft input mode is set to one value before the dialog opens and switched to
            // another once the dialog is showing.
            this.this$0.composeEmailAttachmentDialog.setOnShowListener(AbstractComposeEmailFragment$3$$Lambda$2.lambdaFactory$(activity));
            this.this$0.composeEmailAttachmentDialog.show();
            this.this$0.clearFocusCccBcCc();
        }
    }

    static void _lambda$executeActionWhenKeyboardIsHidden$180(Activity activity, DialogInterface dialogInterface) {
        activity.getWindow().setSoftInputMode(32);
    }
}
