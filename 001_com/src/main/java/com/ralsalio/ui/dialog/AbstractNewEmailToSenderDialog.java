/*
 * List dialog offering a "new email to sender" action for a given list of emails. onCreate adds
 * that item to the inherited adapter. Its click builds a ComposeEmailFragment from a copy of the
 * emails, opens it full screen in the draft container, then calls the subclass hook, notifies the
 * optional listener and dismisses, in that order. Each notify method pairs a subclass hook with
 * the shared listener-and-dismiss step.
 */
package com.ralsalio.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNewEmailToSenderDialog extends AbstractListDialog {

    private static final String TAG = AbstractNewEmailToSenderDialog.class.getName();
    /**
     * Kept by reference; each click copies it into a fresh list for the fragment.
     */
    private final List<Email> emails;
    protected final DraftContainerLayout draftContainerLayout;
    private OnDialogActionExecutedListener onDialogActionExecutedListener;

    public AbstractNewEmailToSenderDialog(final List<Email> emails,
                                          final DraftContainerLayout draftContainerLayout,
                                          final FragmentActivity context) {
        super(context);
        this.emails = emails;
        this.draftContainerLayout = draftContainerLayout;
    }

    public void setOnDialogActionExecutedListener(final OnDialogActionExecutedListener onDialogActionExecutedListener) {
        this.onDialogActionExecutedListener = onDialogActionExecutedListener;
    }

    /**
     * The listener is told before dismiss; a null listener means dismiss only.
     */
    protected void notifyDialogActionExecuted() {
        if (this.onDialogActionExecutedListener != null) {
            this.onDialogActionExecutedListener.onDialogActionExecuted();
        }
        this.dismiss();
    }

    /**
     * The subclass hook runs before the listener and dismiss.
     */
    private void notifyNewEmailToSenderClicked() {
        onClickNewEmailToSender();
        notifyDialogActionExecuted();
    }

    /**
     * Same order as above: the subclass hook, then the listener and dismiss.
     */
    private void notifySendEmailsAsAnAttachmentClicked() {
        onClickSendEmailsAsAnAttachment();
        notifyDialogActionExecuted();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which creates the adapter; the item is added before
        // onAttachedToWindow binds it to the list.
        final DialogListAdapter dialogListAdapter = getAdapter();

        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(R.string.send_icon),
                getContext().getResources().getString(R.string.new_email_to_sender), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passing a new ArrayList means the fragment does not share the dialog's list
                // instance.
                final ComposeEmailFragment composeEmailFragment = ComposeEmailFragment.newInstance(new ArrayList<>(emails));
                // The draft opens before the notifications, so the listener and dismiss run with
                // the draft already shown.
                draftContainerLayout.openNewDraftFullScreen(composeEmailFragment);
                notifyNewEmailToSenderClicked();
            }
        }));


    }

    /**
     * Adds the fragment as a full draft layout, then gives the container a background with zero
     * alpha under parseColor's #AARRGGBB form.
     */
    protected void openComposeEmailFragment(final ComposeEmailFragment composeEmailFragment) {
        draftContainerLayout.addNewFullDraftLayout(composeEmailFragment);
        draftContainerLayout.setBackgroundColor(Color.parseColor("#00000000"));
    }

    protected abstract void onClickNewEmailToSender();

    protected abstract void onClickSendEmailsAsAnAttachment();

}
