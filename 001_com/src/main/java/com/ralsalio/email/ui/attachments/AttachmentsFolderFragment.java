/*
 * Shows the attachments of one mailbox in a list. A lazily built adapter loads filtered
 * attachments from the database through the email attachment service. Once the view exists, a
 * paged data loader reloads from the first page, with the result observed on the main thread and
 * errors logged. The navigation button opens the host activity's left drawer and shows its
 * overlay, so the host must be a MainStartActivity.
 */
package com.ralsalio.email.ui.attachments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.email.EmailAttachmentService;
import com.ralsalio.email.ui.attachments.adapter.AttachmentListAdapter;
import com.ralsalio.email.ui.attachments.adapter.ChooseAttachmentsListAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.menu.MainStartActivity;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import javax.annotation.Nonnull;

public class AttachmentsFolderFragment extends AbstractAttachmentsFragment {

    public final static String EXTRA_MAILBOX_IDCCAA = "EXTRA_MAILBOX_IDCCAA";
    public final static String TAG = AttachmentsFolderFragment.class.getSimpleName();
    private AttachmentListAdapter attachmentsAdapter;


    @Inject
    private EmailAttachmentService emailAttachmentService;

    /**
     * The mailbox id goes into the fragment arguments through createArgument, so it survives the
     * fragment being recreated.
     */
    public static AttachmentsFolderFragment newInstance(@Nonnull String currentMailboxIdCcAa) {

        AttachmentsFolderFragment fragment = new AttachmentsFolderFragment();
        Bundle args = createArgument(currentMailboxIdCcAa);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ChooseAttachmentsListAdapter getListAdapter() {
        // The adapter is built once and then reused; the loader lambda calls createFilter() each
        // time it is invoked, so each load uses the filter as it stands then.
        if (this.attachmentsAdapter == null) {
            Activity activity = getActivity();

            // This cast throws ClassCastException if the fragment is hosted by any other activity.
            MainStartActivity mainActivity = (MainStartActivity) activity;
            attachmentsAdapter = new AttachmentListAdapter(
                    mainActivity,
                    getLoaderManager(),
                    Attachment.class,
                    () -> emailAttachmentService.createLoadFilteredAttachmentsFromDb(createFilter()),
                    fileListView,
                    mainActivity,
                    mainActivity.getDraftContainer(toolbar),
                    onItemsCheckboxChangeAction,
                    onSendAttachmentAction,
                    fileListView);
        }
        return attachmentsAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_attachments, container, false);
    }


    /**
     * The suppression covers Gravity.LEFT, which is used below in place of the start-relative
     * gravity.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // fileListView, navigationButton and attachmentsDataLoader are inherited fields; the first
        // page is requested as soon as the view exists.
        this.attachmentsDataLoader = createPagedDataLoader();
        attachmentsDataLoader
                .reloadFromFirstPage()
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(new NoAction(), new LogErrorAction(TAG));

        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View view) {
                DrawerLayout navigationDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                navigationDrawerLayout.openDrawer(Gravity.LEFT);
                ((MainStartActivity) getActivity()).getRightTiltedFragmentOverlay().setVisibility(View.VISIBLE);
            }
        });

        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(@Nonnull AdapterView<?> parent, @Nonnull View view, int position, long id) {

            }
        });

    }

    /**
     * The removal is committed asynchronously, so the fragment is still attached when this method
     * returns.
     */
    public void removeAttachmentFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onEmailList onAttachmentFragment onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.d(TAG, "onEmailList onAttachmentFragment onDetach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onEmailList onAttachmentFragment onResume");
    }
}
