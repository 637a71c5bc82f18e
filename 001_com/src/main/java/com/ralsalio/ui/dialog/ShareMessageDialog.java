/*
 * Adds one entry, built from the chat icon and normal-message strings, to the list dialog's
 * adapter. Tapping it calls the subclass's onShareByMessageClicked and then dismisses the dialog.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.tordetra.cc.R;

public abstract class ShareMessageDialog extends AbstractListDialog {

    public ShareMessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogListAdapter adapter = getAdapter();
        adapter.add(new ListDialogItem(getContext().getResources().getString(com.tordetra.cc.R.string.chat_icon),
                getContext().getResources().getString(com.tordetra.cc.R.string.message_normal), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass callback runs before dismiss, while the dialog is still showing.
                onShareByMessageClicked();
                dismiss();
            }
        }));

    }

    public abstract void onShareByMessageClicked();
}
