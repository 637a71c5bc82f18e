/*
 * Base for a dialog that adds a cancel button to the ok-dialog behaviour it inherits, using the
 * ok_cancel_dialog layout. In onCreate the superclass is set up first, then the cancel button is
 * styled, wired and optionally relabelled. A cancel click runs the shared
 * notifyDialogActionExecuted before the subclass hook onClickCancel.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.tordetra.cc.R;

public abstract class AbstractCloseOpenDialog extends AbstractOkDialog {

    /**
     * Label resource for the cancel button, with -1 meaning no override; only the four-argument
     * constructor sets a real value.
     */
    @StringRes
    private int cancelButtonText;

    public AbstractCloseOpenDialog(final Context context) {
        super(context);
        this.cancelButtonText = -1;
    }

    public AbstractCloseOpenDialog(final Context context,
                                   @StringRes final int textResourceId) {
        super(context, textResourceId);
        this.cancelButtonText = -1;
    }

    public AbstractCloseOpenDialog(final Context context,
                                   @StringRes final int textResourceId,
                                   @StringRes final int okButtonText) {
        super(context, textResourceId, okButtonText);
        this.cancelButtonText = -1;
    }

    public AbstractCloseOpenDialog(final Context context,
                                   @StringRes final int textResourceId,
                                   @StringRes final int okButtonText,
                                   @StringRes final int cancelButtonText) {
        super(context, textResourceId, okButtonText);
        this.cancelButtonText = cancelButtonText;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ok_cancel_dialog;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the view with this id in the returned layout to be a
        // ProximaNovaLightButton.
        final ProximaNovaLightButton cancelButton = (ProximaNovaLightButton) findViewById(R.id.ok_dialog_cancel_button);
        cancelButton.setTypeface(getContext());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                notifyCancelClicked();
            }
        });
        // With -1 the layout's own label stays; for example, a dialog built with the
        // three-argument constructor keeps the default cancel text.
        if (this.cancelButtonText != -1)
            cancelButton.setText(this.cancelButtonText);
    }

    /**
     * The notification runs first, so onClickCancel only starts after notifyDialogActionExecuted
     * has returned.
     */
    private void notifyCancelClicked() {
        notifyDialogActionExecuted();
        onClickCancel();
    }

    protected abstract void onClickCancel();
}
