/*
 * Implements the reply, reply-all and forward callbacks of AbstractReplyDialog for one email. Each
 * callback clones the email into the matching draft and opens it through openComposeEmailFragment
 * inside a new ComposeEmailFragment. The second newInstance argument is 0 for both replies and 1
 * for forward. A CloneNotSupportedException is logged and no fragment is opened.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailService;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.message.ComposeEmailFragment;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.tordetra.cc.R;
import com.google.inject.Inject;

public class ReplyDialog extends AbstractReplyDialog {

    private static final String TAG = ReplyDialog.class.getName();

    /**
     * Injected by Guice and used only for reply-all, to look up the provider email for the
     * message's mailbox.
     */
    @Inject
    private EmailService emailService;

    private final Email email;

    public ReplyDialog(Email email,
                       DraftContainerLayout draftContainerLayout,
                       Context context) {
        super(draftContainerLayout, context);
        this.email = email;
    }

    @Override
    protected void onClickReply() {
        Logger.e(TAG, "replyButton onClick ");
        try {
            // Mode 0 is the same value the reply-all path passes; only forward passes 1.
            openComposeEmailFragment(ComposeEmailFragment.newInstance(email.cloneEmailForReply(getContext()), 0));
        } catch (CloneNotSupportedException e) {
            Logger.e(TAG, "openComposeEmailFragment", e);
        }
    }

    @Override
    protected void onClickReplyAll() {
        try {
            emailService.getEmailForProvider(email.getMailboxIdccaa()).getEmail();
            // The reply-all copy needs the re_big string and the provider email that matches the
            // email's mailbox id.
            openComposeEmailFragment(ComposeEmailFragment.newInstance(email.cloneEmailForReplyAll(getContext().getString(R.string.re_big),
                    emailService.getEmailForProvider(email.getMailboxIdccaa())
                    ), 0));

            Logger.e(TAG, "showReplyDialog()2" + email.getBody());
        } catch (CloneNotSupportedException e) {
            Logger.e(TAG, "openComposeEmailFragment", e);
        }
    }

    @Override
    protected void onClickTransfer() {
        try {
            // The forward copy is built with cloneEmailForForward and opened with mode 1.
            openComposeEmailFragment(ComposeEmailFragment.newInstance(email.cloneEmailForForward(getContext()), 1));

            Logger.e(TAG, "showReplyDialog()2" + email.getBody());
        } catch (CloneNotSupportedException e) {
            Logger.e(TAG, "openComposeEmailFragment", e);
        }
    }

}
