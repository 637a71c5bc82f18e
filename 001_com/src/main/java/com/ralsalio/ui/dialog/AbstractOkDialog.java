package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;

import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

/**
 * Prosty dialog, który zawiera wiadomość oraz zawiera przycisk OK. Po kliknięciu OK dialog się
 * zamknie.
 *
 *
 */
public abstract class AbstractOkDialog extends AbstractTextDialog {

    private static final String TAG = AbstractOkDialog.class.getName();

    private static final int NO_RESOURCE_ID = -1;

    private OnDialogActionExecutedListener onDialogActionExecutedListener;

    @StringRes
    private int okButtonText = R.string.ok;

    public AbstractOkDialog(Context context) {
        super(context);
    }

    public AbstractOkDialog(Context context, @StringRes int textResourceId) {
        super(context, textResourceId);
    }

    public AbstractOkDialog(Context context, @StringRes int textResourceId,
                            @StringRes int okButtonText) {
        super(context, textResourceId);
        this.okButtonText = okButtonText;
    }

    public AbstractOkDialog(Context context, String text) {
        super(context, text);
    }

    public void setOnDialogActionExecutedListener(OnDialogActionExecutedListener
                                                          onDialogActionExecutedListener) {
        this.onDialogActionExecutedListener = onDialogActionExecutedListener;
    }

    protected void notifyDialogActionExecuted() {
        if (onDialogActionExecutedListener != null)
            onDialogActionExecutedListener.onDialogActionExecuted();
        dismiss();
    }

    private void notifyOkClicked() {
        onClickOk();
        notifyDialogActionExecuted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProximaNovaLightButton dialogOkButton = (ProximaNovaLightButton) findViewById(R.id.ok_dialog_ok_button);
        dialogOkButton.setText(okButtonText);
        dialogOkButton.setTypeface(getContext());
        dialogOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyOkClicked();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ok_dialog;
    }

    @Override
    protected ProximaNovaLightTextView findTextView() {
        return (ProximaNovaLightTextView)findViewById(R.id.ok_dialog_text);
    }

    protected abstract void onClickOk();

}
