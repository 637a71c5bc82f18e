/*
 * Base for a text dialog with no, yes and cancel buttons taken from the yes_no_cancel_dialog
 * layout. onCreate wires the buttons: no and yes each run the subclass hook, then tell the
 * optional listener and dismiss, while cancel only dismisses. Subclasses supply onClickNo and
 * onClickYes; the message text view is found through the same id the two-button dialog uses.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

public abstract class AbstractYesNoCancelDialog extends AbstractTextDialog {

    private static final String TAG = AbstractYesNoCancelDialog.class.getName();

    private static final int NO_RESOURCE_ID = -1;

    private OnDialogActionExecutedListener onDialogActionExecutedListener;

    public AbstractYesNoCancelDialog(Context context) {
        super(context);
    }

    public AbstractYesNoCancelDialog(Context context, int textResourceId) {
        super(context, textResourceId);
    }

    public void setOnDialogActionExecutedListener(OnDialogActionExecutedListener onDialogActionExecutedListener) {
        this.onDialogActionExecutedListener = onDialogActionExecutedListener;
    }

    /**
     * Calls the listener only when one was set, and always dismisses afterwards, so a listener
     * runs while the dialog is still showing.
     */
    protected void notifyDialogActionExecuted() {
        if (onDialogActionExecutedListener != null) {
            onDialogActionExecutedListener.onDialogActionExecuted();
        }
        dismiss();
    }

    /**
     * The subclass hook runs before the listener is told, so whatever it changes is done by the
     * time the listener reacts.
     */
    private void notifyNoClicked() {
        onClickNo();
        notifyDialogActionExecuted();
    }

    private void notifyYesClicked() {
        onClickYes();
        notifyDialogActionExecuted();
    }

    protected abstract void onClickNo();

    protected abstract void onClickYes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ProximaNovaLightButton dialogNoButton = (ProximaNovaLightButton) findViewById(R.id.yes_no_dialog_no_button);
        final ProximaNovaLightButton dialogYesButton = (ProximaNovaLightButton) findViewById(R.id.yes_no_dialog_yes_button);
        // Unlike no and yes, the cancel button gets no setTypeface call below.
        final ProximaNovaLightButton dialogCancelButton = (ProximaNovaLightButton) findViewById(R.id.dialog_yes_no_cancel_button);

        dialogNoButton.setTypeface(getContext());
        dialogYesButton.setTypeface(getContext());

        //set no button listener
        dialogNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                notifyNoClicked();
            }
        });

        //set yes button listener
        dialogYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                notifyYesClicked();
            }
        });

        // Cancel skips both hooks and the listener, so a listener hears only of yes or no.
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yes_no_cancel_dialog;
    }

    @Override
    protected ProximaNovaLightTextView findTextView() {
        return (ProximaNovaLightTextView) findViewById(R.id.yes_no_dialog_text);
    }
}
