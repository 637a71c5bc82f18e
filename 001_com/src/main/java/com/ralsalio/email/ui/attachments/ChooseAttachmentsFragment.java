/*
 * Lists stored attachments so the user can pick some, then hands them back to the calling activity
 * as a result. The list adapter is built once, on first request, and its query asks the attachment
 * service for database rows that match the filter currently set in the base class. Tapping a
 * single item returns just that attachment. The base class's chooseAttachments hook returns the
 * checked list. Once the view exists, a paged loader is created and reloaded from its first page,
 * and the back button finishes the activity without setting a result.
 */
package com.ralsalio.email.ui.attachments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.email.EmailAttachmentService;
import com.ralsalio.email.ui.attachments.adapter.ChooseAttachmentsListAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Func0;

public class ChooseAttachmentsFragment extends AbstractAttachmentsFragment {

    public static final String TAG = ChooseAttachmentsFragment.class.getSimpleName();
    public static final int REQUEST_CHOOSE_ATTACHMENTS = 7265;
    /**
     * Key for the result extra, which always holds an ArrayList of Attachment, even when only one
     * item was picked.
     */
    public static final String RESULT_EXTRA_ATTACHMENTS = "RESULT_EXTRA_ATTACHMENTS";

    @Inject
    private UserService userService;

    @Inject
    private EmailAttachmentService emailAttachmentService;

    private ChooseAttachmentsListAdapter attachmentsAdapter;

    public static ChooseAttachmentsFragment newInstance() {
        ChooseAttachmentsFragment fragment = new ChooseAttachmentsFragment();
        Bundle args = createArgument("_ALL_");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ChooseAttachmentsListAdapter getListAdapter() {
        // Cached after the first call, so the query factory and the callbacks are fixed by that
        // call and later calls reuse the same adapter.
        if (attachmentsAdapter == null) {
            attachmentsAdapter = new ChooseAttachmentsListAdapter(
                    getActivity(),
                    getLoaderManager(),
                    Attachment.class,
                    new Func0<PreparedQuery<Attachment>>() {
                        @Override
                        public PreparedQuery<Attachment> call() {
                            // Runs each time the adapter needs a query, so createFilter is read at
                            // that moment rather than when the adapter was built.
                            return emailAttachmentService.createLoadFilteredAttachmentsFromDb(createFilter());
                        }
                    },
                    null,
                    onItemsCheckboxChangeAction,
                    new Action1<Attachment>() {
                        @Override
                        public void call(Attachment attachment) {
                            // A tap on one row returns that row alone, without going through the
                            // checkbox selection.
                            finishAndReturnResult(attachment);
                        }
                    }, fileListView);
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
        // Success needs no handling here; errors are only logged under this fragment's TAG.
        attachmentsDataLoader.reloadFromFirstPage().subscribe(new NoAction(), new LogErrorAction(TAG));

        sendButton.setText(getString(R.string.plus_icon));
        navigationButton.setText(getString(R.string.back_arrow_icon));
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult call on this path, so the caller receives no attachment extra.
                getActivity().finish();
            }
        });
    }

    private void finishAndReturnResult(Attachment attachment) {
        Intent intent = new Intent();
        // Wrapped in a one-element list so the caller reads the same extra type as for a multiple
        // choice.
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        list.add(attachment);
        intent.putExtra(RESULT_EXTRA_ATTACHMENTS, list);
        Activity activity = getActivity();
        // The result has to be set before finish so that the caller receives it.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void finishAndReturnResult(ArrayList<Attachment> attachments) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_EXTRA_ATTACHMENTS, attachments);
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    protected void chooseAttachments(ArrayList<Attachment> attachments) {
        Logger.d(TAG, "chooseAttachments " + attachments);
        finishAndReturnResult(attachments);
    }
}
