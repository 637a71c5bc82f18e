/*
 * Carries out the email list's bulk actions on the emails currently selected in the fragment's
 * adapter. Each action reads the selection, calls emailService to flag, unflag, mark as spam,
 * archive or move the emails, and then clears the selection through onActionExecuted. The flag and
 * spam actions also refresh the adapter. Moving goes through a FolderDialog and clears the
 * selection only after a successful move.
 */
package com.ralsalio.ui.dialog;

import android.app.Activity;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailLoadData;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.rest.entity.folders.MoveMailResponse;
import com.ralsalio.email.ui.AbstractEmailListFragment;
import com.ralsalio.email.ui.adapter.AbstractEmailListAdapter;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import roboguice.RoboGuice;

/**
 * An implementation of {@link AbstractOtherActionsDialog} for email list items.
 */
public class OtherActionsInListDialog extends AbstractOtherActionsDialog<AbstractEmailListFragment> {

    private static final String TAG = OtherActionsInListDialog.class.getName();
    private EmailFolderService emailFolderService;
    private EmailService emailService;

    public OtherActionsInListDialog(Activity activity, AbstractEmailListFragment fragment, EmailFolderService emailFolderService, EmailService emailService, Set<String> mailboxList, boolean isImportant) {
        super(activity, fragment, mailboxList, isImportant);
        this.emailFolderService = emailFolderService;
        this.emailService = emailService;
        RoboGuice.injectMembers(activity,this);
    }

    @Override
    public void onImportantClicked() {
        // Flags the selected emails as important, redraws the list, then clears the selection.
        AbstractEmailListAdapter emailListAdapter = fragment.getEmailListAdapter();
        List<Email> selectedEmails = emailListAdapter.getSelectedItems();
        emailService.setEmailsImportant(true, selectedEmails);
        emailListAdapter.notifyDataSetChanged();
        onActionExecuted();
    }

    /**
     * Shared finishing step that clears the fragment's selection.
     */
    protected void onActionExecuted() {
        fragment.unselectAllItems();
    }

    @Override
    public void onMoveToFolderClicked() {
        AbstractEmailListAdapter emailListAdapter = fragment.getEmailListAdapter();
        ArrayList<Email> emailsToMove = emailListAdapter.getSelectedItems();
        // get(0) needs at least one selected email; an empty selection throws
        // IndexOutOfBoundsException. The first email's mailbox decides which folders are offered,
        // even when the selection spans mailboxes.
        FolderDialog folderDialog = new FolderDialog(getContext(), emailsToMove,emailsToMove.get(0).getMailboxIdccaa(), emailFolderService, emailService) {
            @Override
            protected void onEmailsMoved(MoveMailResponse data) {
                // Runs only after a response reporting success, so a failed move leaves the
                // selection in place.
                onActionExecuted();
            }
        };
        folderDialog.show();
    }

    @Override
    public void onRemoveFlagClicked() {
        AbstractEmailListAdapter emailListAdapter = fragment.getEmailListAdapter();
        List<Email> selectedEmails = emailListAdapter.getSelectedItems();
        // Removes the important flag from the selected emails, redraws the list, then clears the
        // selection.
        emailService.setEmailsImportant(false, selectedEmails);
        emailListAdapter.notifyDataSetChanged();
        onActionExecuted();
    }

    @Override
    public void onSpamClicked() {
        AbstractEmailListAdapter emailListAdapter = fragment.getEmailListAdapter();
        ArrayList<Email> selectedEmails = emailListAdapter.getSelectedItems();

            // The selection is cleared right after marking, and onActionExecuted clears it again
            // at the end.
            emailService.markEmailsAsSpam(selectedEmails);
            emailListAdapter.notifyDataSetChanged();
            fragment.unselectAllItems();

        try {
            // getEmailLoadData may throw IllegalFragmentInstantiationException. The exception is
            // logged, and the method still refreshes the list and clears the selection.
            EmailLoadData emailLoadData = fragment.getEmailLoadData();
            switch (emailLoadData.getEmailLoadType()) {
                default:
                    break;
            }
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "onSpamClicked", e);
        }

        emailListAdapter.notifyDataSetChanged();
        onActionExecuted();
    }


    @Override
    public void onArchiveClicked() {
        AbstractEmailListAdapter emailListAdapter = fragment.getEmailListAdapter();
        // Passes a separate copy of the selection, so clearing the selection afterwards cannot
        // change the list handed to archiveEmail.
        ArrayList<Email> selectedEmails = new ArrayList<Email>(emailListAdapter.getSelectedItems());
        emailService.archiveEmail(selectedEmails);
        onActionExecuted();
    }

}
