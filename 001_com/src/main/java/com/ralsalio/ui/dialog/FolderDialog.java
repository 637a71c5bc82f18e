/*
 * Lists the folders that the given emails can be moved into and moves the emails to the folder the
 * user taps. onCreate loads the folders for mailboxIdccaa off the UI thread through
 * emailFolderService and fills the adapter when they arrive. Meanwhile initFolderList binds that
 * adapter at once, so the list starts empty and fills later. A tap resolves the folder, asks
 * emailService to move the emails there, and closes the dialog without waiting. Subclasses learn
 * of a successful move through onEmailsMoved.
 */
package com.ralsalio.ui.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.email.EmailFolderService;
import com.ralsalio.email.EmailService;
import com.ralsalio.email.rest.entity.folders.MoveMailResponse;
import com.ralsalio.email.ui.adapter.FolderListAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.ProximaNovaLightButton;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.tordetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FolderDialog extends AbstractDialog {


    private static final String TAG = FolderDialog.class.getName();
    protected ArrayList<Email> emails;
    private String mailboxIdccaa;

    private FolderListAdapter folderListAdapter;
    private ListView folderListView;
    private LoadingProgressBarDialog loadingProgressBarDialog;
    private EmailFolderService emailFolderService;
    private EmailService emailService;


    public FolderDialog(Context context, ArrayList<Email> emails,String mailboxIdccaa, EmailFolderService emailFolderService, EmailService emailService) {
        super(scanForActivity(context));
        this.emails = emails;
        this.mailboxIdccaa = mailboxIdccaa;
        this.emailFolderService=emailFolderService;
        this.emailService=emailService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.folder_dialog);

        folderListView = (ListView) findViewById(R.id.folder_list_view);
        folderListAdapter = new FolderListAdapter(getContext());
        new AsyncTask<Void, Void, List<EmailFolder>>() {
            @Override
            protected List<EmailFolder> doInBackground(Void... params) {
                Logger.i(TAG, "mailboxIdccaa=" + mailboxIdccaa);
                // Runs on a background thread. The list, which may be null or empty, is handed to
                // onPostExecute on the UI thread.
                List<EmailFolder> emailFolderList = emailFolderService.getMoveToFolders(mailboxIdccaa);
                return emailFolderList;
            }

            @Override
            protected void onPostExecute(List<EmailFolder> emailFolders) {
                super.onPostExecute(emailFolders);
                // A null or empty result leaves the adapter empty, so no folders are shown and
                // only Cancel is left to act on.
                if (emailFolders != null && emailFolders.size() > 0) {
                    folderListAdapter.addAll(emailFolders);
                    folderListAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
        // Called right after execute, so the adapter is attached before the folders arrive, and
        // notifyDataSetChanged in onPostExecute refreshes the list later.
        initFolderList();

        // Cancel
        ProximaNovaLightButton cancel = (ProximaNovaLightButton) findViewById(R.id.folder_dialog_cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    private void initFolderList() {
        folderListView.setAdapter(folderListAdapter);
        // On folder clicked
        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.e(TAG, "onItemClick " + position);

                // Subtracting the header count maps a list position to an adapter index. With one
                // header, tapped position 3 selects adapter item 2; with none, the two are equal.
                EmailFolder emailFolder=(EmailFolder) folderListAdapter.getItem(position
                        - folderListView.getHeaderViewsCount());
                // The move reports back through this callback, with the clicked folder's id and
                // technical name as the last two arguments.
                emailService.moveEmailsToFolder(emails, new OnDataRetrievedListener<MoveMailResponse>() {
                    @Override
                    public void onDataRetrieved(MoveMailResponse data) {
                        Logger.e(TAG, "onDataRetrieved");
                        // Only a response whose isOk is true reaches onEmailsMoved. A failed
                        // response or an exception ends with a log entry only.
                        if (data.isOk()) {
                            onEmailsMoved(data);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.e(TAG, "onError", e);
                    }
                }, emailFolder.getFolderId(), emailFolder.getTechnicalName());
                // Closes right after starting the move, so the callback can arrive after the
                // dialog is gone.
                dismiss();
            }
        });
    }


    ///////////////////////////////////////
    //// SPINNER
    ///////////////////////////////////////

    private void showProgressSpinner() {
        loadingProgressBarDialog = new LoadingProgressBarDialog(getContext());
        loadingProgressBarDialog.show();
    }

    private void dismissProgressSpinner() {
        // Does nothing when the spinner was never shown.
        if (loadingProgressBarDialog != null) {
            loadingProgressBarDialog.dismiss();
        }
    }

    private void showError() {
        // Hides the spinner first, then closes this dialog.
        dismissProgressSpinner();
        dismiss();
    }


    /**
     * Called on the callback's thread once the move response reports success; it is not called on
     * failure.
     */
    protected abstract void onEmailsMoved(MoveMailResponse data);
}
