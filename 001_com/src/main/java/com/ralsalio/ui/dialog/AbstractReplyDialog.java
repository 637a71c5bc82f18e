package com.ralsalio.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.tordetra.cc.R;

public abstract class AbstractReplyDialog extends AbstractListDialog {

    private static final String TAG = AbstractReplyDialog.class.getName();
    private OnDialogActionExecutedListener onDialogActionExecutedListener;
    protected final DraftContainerLayout draftContainerLayout;

    public AbstractReplyDialog(DraftContainerLayout draftContainerLayout, Context context) {
        super(context);
        this.draftContainerLayout = draftContainerLayout;
    }

    public void setOnDialogActionExecutedListener(OnDialogActionExecutedListener onDialogActionExecutedListener) {
        this.onDialogActionExecutedListener = onDialogActionExecutedListener;
    }

    protected void notifyDialogActionExecuted() {
        if (onDialogActionExecutedListener != null) {
            onDialogActionExecutedListener.onDialogActionExecuted();
        }
    }

    private void notifyReplyClicked() {
        notifyDialogActionExecuted();
        onClickReply();
        dismiss();
    }

    private void notifyReplyAllClicked() {
        notifyDialogActionExecuted();
        onClickReplyAll();
        dismiss();
    }

    private void notifyTransferClicked() {
        notifyDialogActionExecuted();
        onClickTransfer();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogListAdapter dialogListAdapter = getAdapter();

        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(
                R.string.reply_icon),
                getContext().getResources().getString(R.string.repondre), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyReplyClicked();
            }
        }));
        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(
                R.string.reply_all_icon),
                getContext().getResources().getString(R.string.repondre_a_tous),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyReplyAllClicked();
                    }
                }));
        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(
                R.string.forward_icon),
                getContext().getResources().getString(R.string.forward), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTransferClicked();
            }
        }));
    }

    protected void openComposeEmailFragment(ComposeEmailFragment composeEmailFragment) {
        draftContainerLayout.addNewFullDraftLayout(composeEmailFragment);
        draftContainerLayout.setBackgroundColor(Color.parseColor("#00000000"));

    }

    protected abstract void onClickReply();

    protected abstract void onClickReplyAll();

    protected abstract void onClickTransfer();
}
