/*
 * Base for a list dialog offering two entries, copy link and open in browser. onCreate adds both
 * to the list adapter after the superclass's onCreate has run; a click on either runs the matching
 * subclass hook, then tells the listener if one is set and dismisses.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.tordetra.cc.R;

public abstract class ChooseBrowserOrCopyLinkDialog extends AbstractListDialog {

    private static final String TAG = ChooseBrowserOrCopyLinkDialog.class.getName();
    private OnDialogActionExecutedListener onDialogActionExecutedListener;

    public ChooseBrowserOrCopyLinkDialog(Context context) {
        super(context);
    }

    /**
     * Protected so subclasses can close the dialog the same way; dismissal happens even when no
     * listener is set.
     */
    protected void notifyDialogActionExecuted() {
        if (onDialogActionExecutedListener != null) {
            onDialogActionExecutedListener.onDialogActionExecuted();
        }
        dismiss();
    }

    private void notifyCopyLinkClicked() {
        onClickCopyLink();
        notifyDialogActionExecuted();
    }

    /**
     * The hook runs before the listener and the dismissal.
     */
    private void notifyOnBrowserClicked() {
        onClickOnBrowser();
        notifyDialogActionExecuted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copy link is added before open in browser, each with a label read from string resources.
        DialogListAdapter dialogListAdapter = getAdapter();
        dialogListAdapter.add(new ListDialogItem("", getContext().getResources().getString(R.string.copy_link), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCopyLinkClicked();
            }
        }));

        dialogListAdapter.add(new ListDialogItem("", getContext().getResources().getString(R.string.open_in_browser), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOnBrowserClicked();
            }
        }));
    }

    protected abstract void onClickCopyLink();

    protected abstract void onClickOnBrowser();
}
