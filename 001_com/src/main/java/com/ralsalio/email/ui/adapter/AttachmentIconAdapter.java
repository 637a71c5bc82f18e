/*
 * Shows each email attachment as a folder-shaped tile in a list. The file type is worked out from
 * the attachment's original filename, and it sets the tile's drawables, colours and icon glyph.
 * Types that have a preview load the image from the attachment URL. Other types show a glyph
 * tinted with the type colour. New rows are inflated and their views cached in a ViewHolder.
 * Recycled rows reuse that holder, and initializeViews rebinds every view on each call.
 */
package com.ralsalio.email.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsalio.data.UniqueEntryListAdapter;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import roboguice.RoboGuice;

public class AttachmentIconAdapter extends UniqueEntryListAdapter<AttachmentDetails> {

    /**
     * Fetched once in the constructor from the injected provider, then shared by every row that
     * shows a preview.
     */
    private ImageLoader imageLoader;

    @Inject
    private ImageLoaderProvider imageLoaderProvider;


    public AttachmentIconAdapter(Context context, List<AttachmentDetails> objects) {
        super(context, objects);
        // Must run before the next line: injection fills imageLoaderProvider, which is still null
        // until then, so calling get() on it first would throw a NullPointerException.
        RoboGuice.injectMembers(context,this);
        imageLoader = imageLoaderProvider.get();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Create a holder for the row
        if (convertView == null){
            convertView = layoutInflater.inflate(
                    com.tordetra.cc.R.layout.folder_red_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.attachmentFileIconImageView = (ImageView) convertView.findViewById(com.tordetra.cc.R.id.attachment_file_icon_image_view);
            holder.attachmentFileIconTextView = (CccIconTextView) convertView.findViewById(com.tordetra.cc.R.id.attachment_file_icon_text_view);
            holder.fileTypeIcon = (CccIconTextView) convertView.findViewById(com.tordetra.cc.R.id.attachment_item_file_icon_text);
            holder.fileNameText = (ProximaNovaLightTextView) convertView.findViewById(com.tordetra.cc.R.id.attachmet_file_item_text);

            // Typefaces are set only when the row is created, because recycled rows keep the
            // typefaces they already have.
            holder.attachmentFileIconTextView.setTypeface(getContext());
            holder.fileTypeIcon.setTypeface(getContext());
            holder.fileNameText.setTypeface(getContext());

            holder.bottomLayout = (LinearLayout) convertView.findViewById(com.tordetra.cc.R.id.attachment_item_bottom_line_layout);
            holder.fileContainer = (RelativeLayout) convertView.findViewById(com.tordetra.cc.R.id.content_folder_layout);
            holder.fileTopLeftBackground = (RelativeLayout) convertView.findViewById(com.tordetra.cc.R.id.first_folder_figura);
            holder.fileTopLeftFace = (RelativeLayout) convertView.findViewById(com.tordetra.cc.R.id.first_folder_figura_face);
            holder.fileCenterBackground = (RelativeLayout) convertView.findViewById(com.tordetra.cc.R.id.second_folder_figura);
            holder.fileCenterFace = (RelativeLayout) convertView.findViewById(com.tordetra.cc.R.id.second_folder_figura_face);
            holder.fileTriangleBackground = (RelativeLayout) convertView.findViewById(com.tordetra.cc.R.id.triangle_icon);
            holder.fileTriangleFace = (RelativeLayout) convertView.findViewById(com.tordetra.cc.R.id.triangle_icon_face);

            // The cast on the tag below depends on this, so any convertView passed in must have
            // been built by this method.
            convertView.setTag(holder);
        }
        AttachmentDetails object = getItem(position);
        initializeViews(object,(ViewHolder)convertView.getTag());
        return convertView;
    }

    private void initializeViews(AttachmentDetails object, ViewHolder holder) {
        // The type comes from the original filename alone, and that same name is shown as the
        // label.
        FileType type = FileType.getType(object.getOriginalFilename());
        holder.fileTypeIcon.setText(type.icon);
        holder.fileNameText.setText(object.getOriginalFilename());
        holder.fileTopLeftBackground.setBackgroundResource(type.drawableTopBackground);
        holder.fileTopLeftFace.setBackgroundResource(type.drawableTopFace);
        holder.fileCenterBackground.setBackgroundResource(type.drawableCenterBackground);
        holder.fileCenterFace.setBackgroundResource(type.drawableCenterFace);
        holder.fileTriangleBackground.setBackgroundResource(type.drawableTriangleBackground);
        holder.fileTriangleFace.setBackgroundResource(type.drawableTriangleFace);
        holder.bottomLayout.setBackgroundResource(type.color);
        // Every call sets the visibility of both icon views, because a recycled row may still show
        // the other mode's image or glyph.
        holder.fileContainer.setVisibility(View.VISIBLE);
        if (type.hasPreview){
            holder.attachmentFileIconImageView.setVisibility(View.VISIBLE);
            holder.attachmentFileIconTextView.setVisibility(View.GONE);
            // For preview types the image view is loaded with the picture at the attachment URL,
            // so the row shows the file's content instead of a glyph.
            imageLoader.displayImage(object.getAttachmentUrl(),holder.attachmentFileIconImageView);
        } else {
            holder.attachmentFileIconTextView.setVisibility(View.VISIBLE);
            holder.attachmentFileIconImageView.setVisibility(View.GONE);
            holder.attachmentFileIconTextView.setText(type.icon);
            // type.color is a resource id: it is used directly as the bottom bar background and
            // resolved to a colour value here for the glyph.
            holder.attachmentFileIconTextView.setTextColor(getContext().getResources().getColor(type.color));
        }
    }

    /**
     * Contains the views for each item.
     */
    protected class ViewHolder {
        /**
         * Each folder piece (top-left, centre, triangle) has a background layout and a face
         * layout, filled from the matching FileType drawables.
         */
        RelativeLayout fileTopLeftBackground;
        RelativeLayout fileTopLeftFace;
        RelativeLayout fileCenterBackground;
        RelativeLayout fileCenterFace;
        RelativeLayout fileTriangleBackground;
        RelativeLayout fileTriangleFace;
        ImageView attachmentFileIconImageView;
        RelativeLayout fileContainer;
        CccIconTextView attachmentFileIconTextView;

        CccIconTextView fileTypeIcon;
        ProximaNovaLightTextView fileNameText;
        LinearLayout bottomLayout;

    }
}
