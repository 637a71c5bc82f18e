package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.tordetra.cc.R;

/**
 * Prosty dialog, który zawiera wiadomość oraz dwa przyciski: OK i Anuluj. Po kliknięciu OK
 * uruchomiona zostanie metoda onClickOk() i dialog się zamknie, po kliknięciu Anuluj dialog się zamknie.
 *
 */
public abstract class AbstractOkCancelDialog extends AbstractOkDialog {

    public AbstractOkCancelDialog(Context context) {
        super(context);
    }

    public AbstractOkCancelDialog(Context context, @StringRes int textResourceId) {
        super(context, textResourceId);
    }

    public AbstractOkCancelDialog(Context context, @StringRes int textResourceId,
                                  @StringRes int okButtonText) {
        super(context, textResourceId, okButtonText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ok_cancel_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProximaNovaLightButton cancelButton = (ProximaNovaLightButton)findViewById(R.id.ok_dialog_cancel_button);
        cancelButton.setTypeface(getContext());
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyCancelClicked();
            }
        });
    }

    private void notifyCancelClicked() {
        notifyDialogActionExecuted();
    }
}
