/*
 * Base for a text dialog with a no and a yes button from the yes_no_dialog layout, whose labels
 * can be swapped for string resources given to the four-argument constructor. A click on either
 * button runs the subclass hook, then tells the optional listener and dismisses the dialog.
 * Subclasses supply onClickNo and onClickYes.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

public abstract class AbstractYesNoDialog extends AbstractTextDialog {

    private static final String TAG = AbstractYesNoDialog.class.getName();

    private static final int NO_RESOURCE_ID = -1;

    private OnDialogActionExecutedListener onDialogActionExecutedListener;

    /**
     * String resource ids for the no and yes labels; 0 means keep the labels from the layout.
     */
    private int textFirstButton = 0;
    private int textSecondButton = 0;

    public AbstractYesNoDialog(Context context) {
        super(context);
    }

    public AbstractYesNoDialog(Context context, int textResourceId) {
        super(context, textResourceId);
    }

    /**
     * The first button id labels the no button and the second the yes button, not the other way
     * round.
     */
    public AbstractYesNoDialog(Context context, String text, int textFirstButton, int textSecondButton) {
        super(context, text);
        this.textFirstButton  = textFirstButton;
        this.textSecondButton = textSecondButton;
    }

    public void setOnDialogActionExecutedListener(OnDialogActionExecutedListener onDialogActionExecutedListener) {
        this.onDialogActionExecutedListener = onDialogActionExecutedListener;
    }

    /**
     * The listener is optional; dismiss runs whether or not one is set, after the listener has
     * been called.
     */
    protected void notifyDialogActionExecuted() {
        if (onDialogActionExecutedListener != null) {
            onDialogActionExecutedListener.onDialogActionExecuted();
        }
        dismiss();
    }

    private void notifyNoClicked() {
        onClickNo();
        notifyDialogActionExecuted();
    }

    /**
     * Hook first, then listener and dismiss, the same order as for no.
     */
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

        // Both ids must be nonzero; with textFirstButton set and textSecondButton left at 0,
        // neither label changes.
        if ((textFirstButton != 0) && (textSecondButton != 0)) {
            dialogNoButton.setText(getContext().getString(textFirstButton));
            dialogYesButton.setText(getContext().getString(textSecondButton));
        }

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
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yes_no_dialog;
    }

    /**
     * Same text view id as the three-button dialog.
     */
    @Override
    protected ProximaNovaLightTextView findTextView() {
        return (ProximaNovaLightTextView) findViewById(R.id.yes_no_dialog_text);
    }
}
