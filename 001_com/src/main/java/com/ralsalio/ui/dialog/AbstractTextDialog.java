package com.ralsalio.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.Window;

import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

/**
 * Abstrakcyjny dialog, który zawiera wiadomość.
 *
 *
 */
public abstract class AbstractTextDialog extends AbstractDialog {

    private static final String TAG = AbstractTextDialog.class.getName();

    private static final int NO_RESOURCE_ID = -1;

    @StringRes
    private int textResourceId = NO_RESOURCE_ID;

    private String text;

    private ProximaNovaLightTextView dialogText;

    public AbstractTextDialog(Context context) {
        super(context);
    }

    public AbstractTextDialog(Context context, @StringRes int textResourceId) {
        super(context);
        this.textResourceId = textResourceId;
    }

    public AbstractTextDialog(Context context, String text) {
        super(context);
        this.text = text;
    }

    public void setDialogText(int stringResourceId) {
        textResourceId = stringResourceId;
        if (dialogText != null) {
            dialogText.setText(stringResourceId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setBackgroundDrawableResource(R.color.dialog_backgraund_singletransparent);

        setContentView(getLayoutId());
        dialogText = findTextView();
        dialogText.setTypeface(getContext());
        if (textResourceId != NO_RESOURCE_ID) {
            dialogText.setText(textResourceId);
        } else if (text != null) {
            dialogText.setText(text);
        }
    }

    protected abstract ProximaNovaLightTextView findTextView();
    protected abstract int getLayoutId();



}
