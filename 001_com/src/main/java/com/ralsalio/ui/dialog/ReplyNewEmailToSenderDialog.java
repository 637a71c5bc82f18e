/*
 * Dialog tied to a list of emails whose one working action opens a new full-screen draft addressed
 * from that list. The draft is opened through the inherited draftContainerLayout, and the parent
 * is then told through notifyDialogActionExecuted. The reply callback only logs, and the reply-all
 * and transfer callbacks are empty, so they have no effect.
 */
package com.ralsalio.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public class ReplyNewEmailToSenderDialog extends AbstractReplyDialog {

    private static final String TAG = ReplyNewEmailToSenderDialog.class.getName();

    /**
     * Kept as passed in; each click copies it into a fresh ArrayList, so the fragment gets its own
     * list holding the same Email objects.
     */
    private final List<Email> emails;
    private final FragmentActivity fragmentActivity;

    public ReplyNewEmailToSenderDialog(List<Email> emails,
                                       DraftContainerLayout draftContainerLayout,
                                       FragmentActivity context) {
        super(draftContainerLayout, context);

        this.emails = emails;
        fragmentActivity = context;
    }

    @Override
    protected void onClickReply() {
        Logger.e(TAG, "onClickReply");
    }


    @Override
    protected void onClickReplyAll() {

    }

    @Override
    protected void onClickTransfer() {

    }

    /**
     * Reports to the parent dialog that an action ran, after the draft has been opened.
     */
    private void onClickNewEmailToSender() {

        notifyDialogActionExecuted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter comes from the parent, and the new-email entry is appended to it after the
        // parent's own onCreate has run.
        final DialogListAdapter dialogListAdapter = getAdapter();

        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(R.string.later_icon),
                getContext().getResources().getString(R.string.new_email),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // draftContainerLayout is the layout handed to the superclass in the
                        // constructor.
                        draftContainerLayout.openNewDraftFullScreen(ComposeEmailFragment.newInstance(
                                new ArrayList<Email>(emails)
                        ));

                        // Called only after openNewDraftFullScreen returns, so the notification
                        // follows the draft opening.
                        onClickNewEmailToSender();
                    }
                }));
    }

}
