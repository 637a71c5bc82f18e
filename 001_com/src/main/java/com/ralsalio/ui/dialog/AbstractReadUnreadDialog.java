package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.tordetra.cc.R;

/**
 * Prosty dialog, który zawiera wiadomość oraz zawiera przyciski read oraz unread i anuluj.
 *
 *
 */
public abstract class AbstractReadUnreadDialog extends AbstractTextDialog {

    private static final String TAG = AbstractReadUnreadDialog.class.getName();

    private static final int NO_RESOURCE_ID = -1;

    private OnDialogActionExecutedListener onDialogActionExecutedListener;

    public AbstractReadUnreadDialog(Context context) {
        super(context);
    }

    public AbstractReadUnreadDialog(Context context, int textResourceId) {
        super(context, textResourceId);
    }

    protected void notifyDialogActionExecuted() {
        if (onDialogActionExecutedListener != null)
            onDialogActionExecutedListener.onDialogActionExecuted();
        dismiss();
    }

    private void notifyReadClicked() {
        onClickRead();
        notifyDialogActionExecuted();
    }

    private void notifyUnreadClicked() {
        onClickUnread();
        notifyDialogActionExecuted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout readButton = (RelativeLayout)findViewById(R.id.read_unread_dialog_read_button);
        RelativeLayout unreadButton = (RelativeLayout)findViewById(R.id.read_unread_dialog_unread_button);
        CccIconTextView readIcon = (CccIconTextView)findViewById(R.id.read_icon);
        CccIconTextView unreadIcon = (CccIconTextView)findViewById(R.id.unread_icon);
        ProximaNovaLightTextView readText = (ProximaNovaLightTextView)findViewById(R.id.read_text);
        ProximaNovaLightTextView unreadText = (ProximaNovaLightTextView)findViewById(R.id.unread_text);
        ProximaNovaLightButton dialogCancelButton= (ProximaNovaLightButton)findViewById(R.id.dialog_yes_no_cancel_button);
        readIcon.setTypeface(getContext());
        unreadIcon.setTypeface(getContext());
        readText.setTypeface(getContext());
        unreadText.setTypeface(getContext());

        readButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyReadClicked();
            }
        });
        unreadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyUnreadClicked();
            }
        });
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.read_unread_dialog;
    }

    @Override
    protected ProximaNovaLightTextView findTextView() {
        return (ProximaNovaLightTextView)findViewById(R.id.yes_no_dialog_text);
    }

    protected abstract void onClickRead();
    protected abstract void onClickUnread();


}
