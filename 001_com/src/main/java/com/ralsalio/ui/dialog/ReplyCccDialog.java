/*
 * Shows a two-entry list dialog over a ViewCccEmailActivity, blurring its background with the
 * drawable passed in. Each entry turns the held email into a reply copy and hands it to the
 * activity through finishActivityAndRemoveCccEmail. Reply uses cloneEmailForReply, while reply-all
 * uses cloneEmailForReplyAll with the provider email that the injected EmailService finds for the
 * email's mailbox id. Either way the dialog then dismisses itself.
 */
package com.ralsalio.ui.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.AbstractEmailListFragment;
import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.message.mail.ViewCccEmailActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

public class ReplyCccDialog extends AbstractListDialog {

    private final static String TAG = ReplyCccDialog.class.getName();

    private ViewCccEmailActivity activity;
    private AbstractEmailListFragment fragment;
    private Email email;
    private Drawable drawable;

    /**
     * Filled by Guice injection rather than by the constructor, so it must be in place before the
     * reply-all entry is clicked.
     */
    @Inject
    private EmailService emailService;

    public ReplyCccDialog(ViewCccEmailActivity activity, Email email, Drawable drawable) {
        super(activity);

        this.activity = activity;
        this.email = email;
        this.drawable = drawable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "getBlurDrawable onCreate");
        // The blur is drawn on the inherited frameLayout using the drawable given to the
        // constructor.
        setBlurToView(frameLayout,drawable);
        final DialogListAdapter dialogListAdapter = getAdapter();
        //reply

        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(R.string.reply_icon),
                getContext().getResources().getString(R.string.repondre),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the activity is null, no reply is built, but the dialog is still
                        // dismissed below.
                        if (activity != null) {
                            // When cloning throws CloneNotSupportedException, only the stack trace
                            // is printed, so the activity stays open while the dialog closes.
                            try {
                                Logger.d(TAG, "previousEmail getCcContactList1 " + email.cloneEmailForReply(getContext()));
                                // The reply copy is built again here rather than reusing the one
                                // built for the log line, so two separate clones are made per
                                // click.
                                activity.finishActivityAndRemoveCccEmail(true,
                                        email.cloneEmailForReply(getContext()) );
                              } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                              }
                        }
                        // This runs on every path, whether or not a reply was handed to the
                        // activity.
                        ReplyCccDialog.this.dismiss();


                    }
                }));
               //reply all
               dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(R.string.reply_all_icon),
                       getContext().getResources().getString(R.string.repondre_a_tous),

                       new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               if (activity != null) {
                                   try {
                                       Logger.d(TAG, "previousEmail getCcContactList1 " + email.cloneEmailForReply(getContext()).getCcContactList().getClass());

                                       // The re_big string resource and the provider email for the
                                       // message's mailbox are both passed so that the reply-all
                                       // copy can be built from them.
                                       activity.finishActivityAndRemoveCccEmail(true,
                                               email.cloneEmailForReplyAll(getContext().getString(R.string.re_big),
                                                       emailService.getEmailForProvider(email.getMailboxIdccaa()))
                                       );
                                   } catch (CloneNotSupportedException e) {
                                       e.printStackTrace();
                                   }
                               }
                               // As with reply, the dialog closes even when the clone failed or
                               // the activity was null.
                               ReplyCccDialog.this.dismiss();

                           }
                       }));

    }
}
