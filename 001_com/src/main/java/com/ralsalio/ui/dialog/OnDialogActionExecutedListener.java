package com.ralsalio.ui.dialog;

/**
 * This interface provides a callback to be executed when the user has executed an action in a dialog.
 */
public interface OnDialogActionExecutedListener {

    /**
     * Called when the user has executed an action in the dialog.
     */
    void onDialogActionExecuted();
}
