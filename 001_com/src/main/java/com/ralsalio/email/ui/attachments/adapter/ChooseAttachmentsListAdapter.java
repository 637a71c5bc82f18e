/*
 * Cursor adapter for a multi-select list of attachments. newView inflates a row once and caches
 * its child views in a ViewHolder stored as the row's tag. bindView then fills that holder for
 * each item: the FileType picks the icon and drawables, an optional preview image loads through
 * Universal Image Loader, and the check mark and send button follow the ListView's checked items.
 * Tapping the folder area toggles the item's check and calls onItemsCheckingChange. Tapping the
 * send button hands the item to onSendAttachmentAction when one was given.
 */
package com.ralsalio.email.ui.attachments.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralsalio.data.CccFunctionCursorAdapter;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.ui.common.textview.ProximaNovaRegularTextView;
import com.tordetra.cc.R;
import com.j256.ormlite.stmt.PreparedQuery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;

public class ChooseAttachmentsListAdapter extends CccFunctionCursorAdapter<Attachment> {

    public static final String TAG = ChooseAttachmentsListAdapter.class.getName();

    @Inject
    protected ImageLoaderProvider imageLoaderProvider;
    protected ImageLoader imageLoader;

    /**
     * Called after every check toggle made through a row's folder area, so the owner can react to
     * the new selection.
     */
    private final Action0 onItemsCheckingChange;

    /**
     * May be null; the send button then does nothing when tapped.
     */
    private final Action1<Attachment> onSendAttachmentAction;

    /**
     * Check state lives in this ListView, keyed by cursor position, not in the Attachment;
     * bindView reads it and the folder click writes it.
     */
    private final ListView listView;

    public ChooseAttachmentsListAdapter(Context context, LoaderManager loaderManager,
                                        Class<Attachment> entityClass, Func0<PreparedQuery<Attachment>> getQueryFunction,
                                        @Nullable Filter.FilterListener filterListener,
                                        Action0 onItemsCheckingChange,
                                        Action1<Attachment> onSendAttachmentAction,
                                        ListView listView) {
        super(context, entityClass, getQueryFunction, filterListener);
        this.onItemsCheckingChange = onItemsCheckingChange;
        this.onSendAttachmentAction = onSendAttachmentAction;
        this.listView = listView;
        this.imageLoader = imageLoaderProvider.get();
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with attachToRoot false because the list attaches the row itself.
        View view = getLayoutInflater().inflate(R.layout.row_attachment_file, parent, false);

        ViewHolder holder = new ViewHolder();
        holder.attachmentFileName = (ProximaNovaRegularTextView) view.findViewById(R.id.attachment_file_name_text);
        holder.attachmentOwnerName = (ProximaNovaLightTextView) view.findViewById(R.id.attachment_owner_name_text);
        holder.attachmentTime = (ProximaNovaLightTextView) view.findViewById(R.id.attachment_time_text);
        holder.sendAttachment = (CccIconTextView) view.findViewById(R.id.send_file_button);
        holder.folderLayout = (RelativeLayout) view.findViewById(R.id.folder_layout);
        // These children are looked up inside folderLayout rather than the whole row.
        holder.fileTypeIcon = (CccIconTextView) holder.folderLayout.findViewById(R.id.attachment_item_file_icon_text);
        holder.fileNameText = (ProximaNovaLightTextView) holder.folderLayout.findViewById(R.id.attachmet_file_item_text);
        holder.checkIcon = (CccIconTextView) holder.folderLayout.findViewById(R.id.check_icon);

        holder.attachmentFileName.setTypeface(context);
        holder.attachmentOwnerName.setTypeface(context);
        holder.attachmentTime.setTypeface(context);
        holder.checkIcon.setTypeface(context);
        holder.fileTypeIcon.setTypeface(context);

        holder.sendAttachment.setTypeface(context);
        // Default send button: a plus icon on a circle background; a subclass may replace the text
        // in its bindView.
        holder.sendAttachment.setText(context.getString(R.string.plus_icon));
        holder.sendAttachment.setBackgroundResource(R.drawable.attachment_send_circle_null);
        holder.fileNameText.setTypeface(context);

        holder.imageView = (ImageView) holder.folderLayout.findViewById(R.id.attachment_file_icon_image_view);
        holder.textInfoArea = (ViewGroup) view.findViewById(R.id.text_info_area);
        holder.bottomLayout = (LinearLayout) holder.folderLayout.findViewById(R.id.attachment_item_bottom_line_layout);
        holder.fileContainer = (RelativeLayout) holder.folderLayout.findViewById(R.id.content_folder_layout);
        holder.fileTopLeftBackground = (RelativeLayout) holder.folderLayout.findViewById(R.id.first_folder_figura);
        holder.fileTopLeftFace = (RelativeLayout) holder.folderLayout.findViewById(R.id.first_folder_figura_face);
        holder.fileCenterBackground = (RelativeLayout) holder.folderLayout.findViewById(R.id.second_folder_figura);
        holder.fileCenterFace = (RelativeLayout) holder.folderLayout.findViewById(R.id.second_folder_figura_face);
        holder.fileTriangleBackground = (RelativeLayout) holder.folderLayout.findViewById(R.id.triangle_icon);
        holder.fileTriangleFace = (RelativeLayout) holder.folderLayout.findViewById(R.id.triangle_icon_face);
        // bindView casts this tag back to ViewHolder, so every row it binds must have been made by
        // this newView.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(final View view, Context context, final Attachment item, Cursor cursor) {

        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The type comes from the file name alone. Every drawable and colour below is set on each
        // bind, so a reused row never keeps the previous item's look.
        FileType fileType = FileType.getType(item.getAttachmentName());
        viewHolder.fileTypeIcon.setText(fileType.icon);
        viewHolder.fileTopLeftBackground.setBackgroundResource(fileType.drawableTopBackground);
        viewHolder.fileTopLeftFace.setBackgroundResource(fileType.drawableTopFace);
        viewHolder.fileCenterBackground.setBackgroundResource(fileType.drawableCenterBackground);
        viewHolder.fileCenterFace.setBackgroundResource(fileType.drawableCenterFace);
        viewHolder.fileTriangleBackground.setBackgroundResource(fileType.drawableTriangleBackground);
        viewHolder.fileTriangleFace.setBackgroundResource(fileType.drawableTriangleFace);
        viewHolder.bottomLayout.setBackgroundResource(fileType.color);

        viewHolder.attachmentFileName.setText(item.getAttachmentName());
        viewHolder.fileNameText.setText(item.getAttachmentName());
        // The quoted 'GMT' is literal text added after the time, not a formatted time zone.
        viewHolder.attachmentTime.setText(item.getReceiveDate().toString("d MMM y HH:mm:ss 'GMT'"));
        viewHolder.attachmentOwnerName.setText(item.getSenderName());

        // Captured for the click listeners; each bind installs fresh listeners, so a recycled row
        // always acts on its current position.
        final int position = cursor.getPosition();
        // show image if exists
        if (item.getPreviewUrl() != null) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getPreviewUrl(), viewHolder.imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Clears the image on failure so a reused row does not keep showing another
                    // item's picture.
                    viewHolder.imageView.setImageBitmap(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // Cancels any load still pending from the item this row showed before, so it cannot
            // land here later. It then clears and hides the image.
            imageLoader.cancelDisplayTask(viewHolder.imageView);
            viewHolder.imageView.setImageBitmap(null);
            viewHolder.imageView.setVisibility(View.GONE);
        }

        boolean isChecked = listView.isItemChecked(position);
        boolean onlyOneItemChecked = (listView.getCheckedItemCount() == 1);
        boolean nullItemChecked = (listView.getCheckedItemCount() == 0);
        // The send button shows when nothing is checked, or on the only checked row. With 0
        // checked every row shows it; with 1 checked only that row does; with 2 or more none do.
        // Hidden buttons are INVISIBLE, so the row keeps its space.
        viewHolder.sendAttachment.setVisibility((nullItemChecked && !isChecked) || (isChecked && onlyOneItemChecked) ? View.VISIBLE : View.INVISIBLE);
        viewHolder.folderLayout.setClickable(true);
        listView.setItemChecked(position, isChecked);
        viewHolder.checkIcon.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        viewHolder.folderLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(@Nonnull View v) {
                        // Reads the state at click time rather than the value captured during
                        // bind, so repeated taps keep toggling.
                        boolean isChecked = !listView.isItemChecked(position);
                        listView.setItemChecked(position, isChecked);
                        viewHolder.checkIcon.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                        // Only this row's check icon changes here; every row's send button
                        // visibility is set only in bindView, the next time that row is bound.
                        onItemsCheckingChange.call();
                    }
                }
        );

        viewHolder.sendAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@Nonnull View v) {
                // A null action is allowed; the tap is then ignored.
                if (onSendAttachmentAction != null) {
                    onSendAttachmentAction.call(item);
                }
            }
        });
    }

    /**
     * Holds the child views of one row, found once in newView and reused on every bind of that
     * row.
     */
    public static class ViewHolder {
        ProximaNovaRegularTextView attachmentFileName;
        ProximaNovaLightTextView attachmentOwnerName;
        ProximaNovaLightTextView attachmentTime;
        RelativeLayout fileTopLeftBackground;
        RelativeLayout fileTopLeftFace;
        RelativeLayout fileCenterBackground;
        RelativeLayout fileCenterFace;
        RelativeLayout fileTriangleBackground;
        RelativeLayout fileTriangleFace;
        RelativeLayout folderLayout;
        ViewGroup textInfoArea;
        ImageView imageView;
        LinearLayout bottomLayout;
        RelativeLayout fileContainer;
        CccIconTextView fileTypeIcon;
        ProximaNovaLightTextView fileNameText;
        CccIconTextView sendAttachment;
        CccIconTextView checkIcon;
    }
}
