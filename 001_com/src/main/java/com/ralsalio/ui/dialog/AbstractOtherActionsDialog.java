package com.ralsalio.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralsalio.email.EmailService;
import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.Set;

public abstract class AbstractOtherActionsDialog<T> extends AbstractListDialog {

    @Inject
    protected EmailService emailService;
    protected T fragment;
    private Set<String> mailboxList;
    private boolean isImportant;
    protected Activity activity;

    public AbstractOtherActionsDialog(Activity activity, T fragment, Set<String> mailboxList, boolean isImportant) {
        super(activity);

        this.fragment = fragment;
        this.activity = activity;
        this.mailboxList = mailboxList;
        this.isImportant = isImportant;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogListAdapter dialogListAdapter = getAdapter();

        if (isImportant) {
            dialogListAdapter.add(new ListDialogItem(getContext().getResources()
                    .getString(R.string.important_full_icon), getContext().getResources()
                    .getString(R.string.remove_flag), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRemoveFlagClicked();
                    dismiss();
                }
            }));
        } else {
            dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(
                    R.string.important_icon), getContext().getResources().getString(
                    R.string.important), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onImportantClicked();
                    dismiss();
                }
            }));
        }
        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(
                R.string.spam_icon), getContext().getResources().getString(R.string.spam),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onSpamClicked();
                        dismiss();
                    }
                }));
        if (mailboxList.size() == 1) {
            dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(
                    R.string.add_folder_icon), getContext().getResources().getString(
                    R.string.move_to_folder), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onMoveToFolderClicked();
                    dismiss();
                }
            }));
        }

        ListDialogItem listDialogItem = new ListDialogItem(getContext().getResources().getString(
                R.string.archive_icon), getContext().getResources().getString(R.string.archive),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onArchiveClicked();
                        dismiss();
                    }
                });
        dialogListAdapter.add(listDialogItem);
    }

    public void showArchiveButton(boolean isArchiveFolder) {
        DialogListAdapter dialogListAdapter = getAdapter();
        if (isArchiveFolder) {
            dialogListAdapter.remove(dialogListAdapter.getItem(mailboxList.size() == 1 ? 3 : 2));
            dialogListAdapter.notifyDataSetChanged();
        }
    }

    public abstract void onImportantClicked();

    public abstract void onRemoveFlagClicked();

    public abstract void onArchiveClicked();

    public abstract void onSpamClicked();

    public abstract void onMoveToFolderClicked();

}
