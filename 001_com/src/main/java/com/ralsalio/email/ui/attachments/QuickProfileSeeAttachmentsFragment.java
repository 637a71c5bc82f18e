/*
 * Shows the attachments tied to one email contact's address inside the main start activity, on top
 * of the shared attachments fragment. The contact travels in the arguments bundle. Both the remote
 * paged loader and the local list query take its address; when the contact is missing, the error
 * is logged and an empty address is used. Loading starts from the first page once the view exists.
 * The back button tells the open quick profile fragment that it is being restored and then pops
 * the back stack.
 */
package com.ralsalio.email.ui.attachments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.data.AbstractRemoteDataLoader;
import com.ralsalio.data.PagedRemoteDataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.EmailAttachmentService;
import com.ralsalio.email.ui.attachments.adapter.AttachmentListAdapter;
import com.ralsalio.email.ui.attachments.adapter.ChooseAttachmentsListAdapter;
import com.ralsalio.exception.IllegalFragmentInstantiationException;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;

import rx.functions.Func0;

public class QuickProfileSeeAttachmentsFragment extends AbstractAttachmentsFragment {

    public static final String TAG = QuickProfileSeeAttachmentsFragment.class.getSimpleName();
    private static final String EXTRA_EMAIL_CONTACT = "EXTRA_EMAIL_CONTACT";

    @Inject
    private EmailAttachmentService emailAttachmentService;

    @Inject
    private AttachmentService attachmentService;

    private AttachmentListAdapter attachmentsAdapter;

    /**
     * Throws when there are no arguments or they hold no contact, for example when the fragment
     * was created without newInstance.
     */
    private EmailContact getEmailContact() throws IllegalFragmentInstantiationException {
        Bundle bundle = getArguments();
        if (bundle != null) {
            EmailContact emailContact = (EmailContact) bundle.getSerializable(EXTRA_EMAIL_CONTACT);
            if (emailContact != null) {
                return emailContact;
            }
        }
        throw new IllegalFragmentInstantiationException();
    }

    public static QuickProfileSeeAttachmentsFragment newInstance(EmailContact emailContact) {
        Bundle bundle = createArgument("_ALL_");
        // putSerializable requires EmailContact to be Serializable; getEmailContact reads it back
        // under the same key.
        bundle.putSerializable(EXTRA_EMAIL_CONTACT, emailContact);
        QuickProfileSeeAttachmentsFragment instance = new QuickProfileSeeAttachmentsFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected AbstractRemoteDataLoader<Attachment> createPagedDataLoader() {
        String emailAddress;
        try {
            emailAddress = getEmailContact().getContactEmailAddress();
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, e);
            // Logging and falling back keeps loader creation from failing when the arguments lack
            // a contact.
            emailAddress = "";
        }

        return new PagedRemoteDataLoader<Attachment>(
                emailAttachmentService.refreshAttachmentsForUser(emailAddress),
                50L,
                TAG);
    }

    /**
     * AttachmentListAdapter is handed back through the ChooseAttachmentsListAdapter type the base
     * class expects, so it must extend that class.
     */
    @Override
    protected ChooseAttachmentsListAdapter getListAdapter() {
        EmailContact emailContact = null;
        try {
            emailContact = getEmailContact();
        } catch (IllegalFragmentInstantiationException e) {
            Logger.e(TAG, "createPagedDataLoader", e);
        }
        // Resolved on every call, but used only when the adapter is first built; the anonymous
        // query factory captures this value.
        final String emailAddress = emailContact != null ? emailContact.getContactEmailAddress() : "";
        if (attachmentsAdapter == null) {
            Activity activity = getActivity();
            // Assumes the host is MainStartActivity; any other activity throws ClassCastException
            // here.
            MainStartActivity mainStartActivity = (MainStartActivity) activity;
            attachmentsAdapter = new AttachmentListAdapter(
                    mainStartActivity,
                    getLoaderManager(),
                    Attachment.class,
                    new Func0<PreparedQuery<Attachment>>() {
                        @Override
                        public PreparedQuery<Attachment> call() {
                            // Built each time a query is needed: scoped to the contact's address
                            // and filtered by the current createFilter.
                            return emailAttachmentService.getAttachmentsForUser(emailAddress, createFilter());
                        }
                    },
                    fileListView,
                    mainStartActivity,
                    mainStartActivity.getDraftContainer(toolbar),
                    onItemsCheckboxChangeAction,
                    onSendAttachmentAction,
                    fileListView);
        }
        return attachmentsAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_attachments, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachmentsDataLoader = createPagedDataLoader();
        // Errors from the first-page load are only logged.
        attachmentsDataLoader.reloadFromFirstPage().subscribe(new NoAction(), new LogErrorAction(TAG));
        navigationButton.setText(getString(R.string.back_arrow_icon));
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainStartActivity activity = (MainStartActivity) getActivity();
                if (activity != null) {
                    // The quick profile fragment is told it is restored before the back stack is
                    // popped back to it.
                    activity.getOpenedQuickProfileFragment().restoredFromBackStack();
                }
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
