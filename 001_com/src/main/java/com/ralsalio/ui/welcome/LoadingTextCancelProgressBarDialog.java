/*
 * Base for a non-cancelable dialog with a text, a progress layout and a Cancel button. Subclasses
 * define what cancelling means by implementing onClickCancel. onCreate lets the base class run
 * first and only then looks up the button by id, so the layout must contain
 * loading_progressbar_dialog_button. Pressing the button runs onClickCancel, then the optional
 * listener, and finally dismisses the dialog.
 */
package com.ralsalio.ui.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.dialog.AbstractTextNoAnimationDialog;
import com.ralsalio.ui.dialog.OnDialogActionExecutedListener;
import com.tordetra.cc.R;

public abstract class LoadingTextCancelProgressBarDialog extends AbstractTextNoAnimationDialog {

    /**
     * Optional. It is set through setOnDialogActionExecutedListener and may stay null.
     */
    private OnDialogActionExecutedListener onDialogActionExecutedListener;

    public LoadingTextCancelProgressBarDialog(Context context) {
        super(context);
    }

    public LoadingTextCancelProgressBarDialog(Context context, @StringRes int textResourceId) {
        super(context, textResourceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close it, so it is closed through the Cancel
        // button or by a subclass calling notifyDialogActionExecuted.
        setCancelable(false);
        getWindow()
                .setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);

        ProximaNovaLightButton dialogCancelButton = (ProximaNovaLightButton) findViewById(R.id.loading_progressbar_dialog_button);
        dialogCancelButton.setText(getContext().getString(R.string.cancel));
        dialogCancelButton.setTypeface(getContext());
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancelClicked();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must hold both ids looked up in this class, the button and the text view.
        return R.layout.text_progressbar_cancel_layout;
    }

    @Override
    protected ProximaNovaLightTextView findTextView() {
        return (ProximaNovaLightTextView) findViewById(R.id.loading_progressbar_dialog_text);
    }

    public void setOnDialogActionExecutedListener(OnDialogActionExecutedListener onDialogActionExecutedListener) {
        this.onDialogActionExecutedListener = onDialogActionExecutedListener;
    }

    /**
     * Protected so that subclasses can finish the dialog the same way. The listener call is
     * skipped when none is set, and the dialog is dismissed in either case.
     */
    protected void notifyDialogActionExecuted() {
        if (onDialogActionExecutedListener != null) {
            onDialogActionExecutedListener.onDialogActionExecuted();
        }
        dismiss();
    }

    /**
     * onClickCancel runs before the listener is told, so the subclass's cancel work is done by the
     * time outside code hears about it.
     */
    private void notifyCancelClicked() {
        onClickCancel();
        notifyDialogActionExecuted();
    }

    protected abstract void onClickCancel();
}
