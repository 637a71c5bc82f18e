/*
 * Shows attachment list rows that keep the selection and send behaviour of
 * ChooseAttachmentsListAdapter and add one thing. Tapping a row's text area opens that attachment
 * through the injected ShowFileService.
 */
package com.ralsalio.email.ui.attachments.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Filter;
import android.widget.ListView;

import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.email.ui.attachments.ShowFileService;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.message.DraftContainerLayout;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.j256.ormlite.stmt.PreparedQuery;
import com.nostra13.universalimageloader.core.ImageLoader;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;

public class AttachmentListAdapter extends ChooseAttachmentsListAdapter {

    public static final String TAG = AttachmentListAdapter.class.getName();
    @Inject
    protected ImageLoaderProvider imageLoaderProvider;
    /**
     * Passed to ShowFileService as the host for its progress dialog and for launching the viewer.
     */
    private final FragmentActivity activity;
    private final DraftContainerLayout draftContainerLayout;

    @Inject
    private ShowFileService showFileService;

    protected ImageLoader imageLoader;

    public AttachmentListAdapter(Context context, LoaderManager loaderManager,
                                 Class<Attachment> entityClass, Func0<PreparedQuery<Attachment>> getQueryFunction,
                                 @Nullable Filter.FilterListener filterListener, FragmentActivity activity,
                                 DraftContainerLayout draftContainerLayout,
                                 Action0 onItemsCheckingChange,
                                 Action1<Attachment> onSendAttachmentAction,
                                 ListView listView) {
        // Every argument except the activity and the draft layout goes to the parent, which wires
        // up the check and send callbacks and the ListView.
        super(context, loaderManager, entityClass, getQueryFunction, filterListener, onItemsCheckingChange, onSendAttachmentAction, listView);
        this.activity = activity;
        this.draftContainerLayout = draftContainerLayout;
        this.imageLoader = imageLoaderProvider.get();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void bindView(View view, Context context, final Attachment item, Cursor cursor) {
        // The parent binds icons, text, check state and click handlers first; this method then
        // changes only the parts that differ.
        super.bindView(view, context, item, cursor);
        int position = cursor.getPosition();
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.folderLayout.setClickable(false);

        // Replaces the plus icon that the parent's newView set with the send icon.
        holder.sendAttachment.setText(R.string.send_icon);

        // Tapping the text opens the attachment, while the folder area keeps the parent's
        // check-toggle listener.
        holder.textInfoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {
                showFileService.openAttachment(activity, item);
            }
        });

        holder.folderLayout.setClickable(true);
    }


}
