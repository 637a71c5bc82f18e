/*
 * Lists attachment rows on the compose screen. Each factory method builds an AttachmentData and
 * wraps it in an inner AttachmentView, whose constructor inflates a row, adds it to this layout
 * and registers it in a map keyed by file name. Upload results are routed back by file name
 * through updateItemFile, and the map's values feed the details list and URL array used when
 * sending. The trash button removes both the row and its map entry. Injection in init must
 * complete before createRemoteAttachment(Attachment, ...) uses the attachment service.
 */
package com.ralsalio.ui.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.email.ui.attachments.AttachmentService;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.button.CccIconButton;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.common.textview.ProximaNovaLightTextView;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.io.File;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.RoboGuice;

import rx.functions.Action1;

public class ComposeAttachmentsListView extends LinearLayout {
    public static final String TAG = ComposeAttachmentsListView.class.getSimpleName();

    private Context context;
    @Inject
    private AttachmentService attachmentService;

    private LayoutInflater inflater;

    /**
     * Called with the tapped row's current file, which can be null; while unset, taps do nothing.
     */
    private Action1<File> onAttachmentClickListener;

    public void setOnAttachmentClickListener(Action1<File> onAttachmentClickListener) {
        this.onAttachmentClickListener = onAttachmentClickListener;
    }

    /**
     * Keyed by file name, so a second attachment with the same name replaces the earlier entry
     * while both rows stay on screen. Iteration follows HashMap order, not the order in which
     * attachments were added.
     */
    private Map<String, AttachmentView> viewFileMap = new HashMap<>();

    public ComposeAttachmentsListView(Context context) {
        super(context);
        init(context);
    }

    public ComposeAttachmentsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComposeAttachmentsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by every constructor: injection fills attachmentService, and the inflater is kept for
     * building rows.
     */
    private void init(Context context) {
        this.context = context;
        RoboGuice.injectMembers(context, this);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * A local attachment has no remote URL until updateItemFile(String, String) sets one after an
     * upload.
     */
    public AttachmentView createLocalAttachment(File file, String fileName, FileType fileType, String size) {
        return new AttachmentView(context, fileName, new AttachmentData(file, null, fileName, fileType, size));

    }

    /**
     * The File here is only a path built from the display name, not a located or downloaded copy.
     */
    public AttachmentView createRemoteAttachment(AttachmentDetails attachmentDetails, String fileName, FileType fileType, String size) {
        File localFile = new File(fileName);
        return new AttachmentView(context, fileName, new AttachmentData(localFile, attachmentDetails.getAttachmentUrl(), fileName, fileType, size));
    }

    /**
     * Asks the attachment service where this attachment's file lives; if no user is logged in, the
     * error is logged and a path built from the display name is used instead.
     */
    public AttachmentView createRemoteAttachment(Attachment attachment, String fileName, FileType fileType, String size) {
        File file;
        try {
            file = attachmentService.getAttachmentFile(attachment.getAttachmentUrl(), attachment.getAttachmentName(), attachment.getAttachmentExtension());
        } catch (UserService.UserNotLoggedInException e) {
            Logger.e(TAG, e);
            file = new File(fileName);
        }
        return new AttachmentView(context, fileName, new AttachmentData(file, attachment.getAttachmentUrl(), fileName, fileType, size));
    }

    /**
     * Stores the uploaded file's URL and hides the row's progress bar. Names no longer in the map,
     * such as removed rows, are ignored.
     */
    public void updateItemFile(String fileName, String attachmentRemoteUrl) {
        AttachmentView attachmentView = viewFileMap.get(fileName);
        if (attachmentView != null) {
            attachmentView.setAttachmentRemoteUrl(attachmentRemoteUrl);
            attachmentView.getAttachmentProgressbar().setVisibility(GONE);
        }
    }

    /**
     * Like the URL overload, unknown names are ignored and the progress bar is left as is.
     */
    public void updateItemFile(String fileName, File file) {
        AttachmentView attachmentView = viewFileMap.get(fileName);
        if (attachmentView != null) {
            attachmentView.setFile(file);
        }
    }

    /**
     * HashMap.values is a live view, so later additions and removals show through it.
     */
    public Collection<AttachmentView> getAttachmentViews() {
        return viewFileMap.values();
    }

    /**
     * Builds one AttachmentDetails per row, numbered 0, 1, 2 and so on in map iteration order; the
     * counter is an AtomicInteger because the lambda cannot change a local int. The remote URL
     * fills two fields. The size is the file length in bytes, or 0 when the file is null, and the
     * extension is the type's first extension with dots removed, so ".pdf" becomes "pdf".
     */
    public List<AttachmentDetails> getAttachmentDetailsList() {
        AtomicInteger cnt = new AtomicInteger(0);

        return Stream.of(getAttachmentViews()).map(object -> {
            Logger.d(TAG, "getAttachmentDetailsList transform " + object);
            return new AttachmentDetails(null,
                    object.attachmentData.fileName,
                    object.getAttachmentRemoteUrl(),
                    object.getAttachmentRemoteUrl(),
                    object.attachmentData.file == null ? BigInteger.valueOf(0) : BigInteger.valueOf(object.attachmentData.file.length()),
                    cnt.getAndIncrement(),
                    object.attachmentData.fileType.getExtensions().get(0).replace(".", ""));
        }).collect(Collectors.toList());
    }

    /**
     * Rows without an uploaded URL yield null elements, and the order follows map iteration,
     * matching getAttachmentDetailsList only while the map is unchanged.
     */
    public String[] getAttachmentsUrls() {
        Set<Map.Entry<String, AttachmentView>> entries = viewFileMap.entrySet();
        String[] attachmentsUrls = new String[entries.size()];
        int i = 0;
        for (Map.Entry<String, AttachmentView> entry : entries) {
            attachmentsUrls[i++] = entry.getValue().attachmentData.getAttachmentRemoteUrl();
        }
        return attachmentsUrls;
    }

    /**
     * One row in the list, tied to its AttachmentData. Constructing it registers the row in the
     * map and displays it.
     */
    public class AttachmentView {
        private final Context context;
        private final AttachmentData attachmentData;
        private ProgressBar attachmentProgressbar;

        public AttachmentView(Context context, String fileName, AttachmentData attachmentData) {
            this.context = context;
            this.attachmentData = attachmentData;

            Logger.i(TAG, "createLocalAttachment fileName = " + fileName + " localFile = " + this.attachmentData);
            init();
        }

        private void init() {
            // Registering before inflating means any earlier view with the same name loses its map
            // entry here.
            viewFileMap.put(attachmentData.fileName, this);
            // Inflated with this layout as parent for layout params but not attached, so the
            // single addView at the end attaches it.
            final View rowComposeEmailAddFile = inflater.inflate(R.layout.row_compose_email_add_file, ComposeAttachmentsListView.this, false);
            rowComposeEmailAddFile.setClickable(true);
            rowComposeEmailAddFile.setTag("");
            CccIconTextView fileIcon = (CccIconTextView) rowComposeEmailAddFile.findViewById(R.id.file_icon);
            ProximaNovaLightTextView fileNameText = (ProximaNovaLightTextView) rowComposeEmailAddFile.findViewById(R.id.compose_email_file_name);
            CccIconButton trashButton = (CccIconButton) rowComposeEmailAddFile.findViewById(R.id.trash_button);
            attachmentProgressbar = (ProgressBar) rowComposeEmailAddFile.findViewById(R.id.attachment_progress_bar);

            fileNameText.setTypeface(context);
            // Shows the name followed by the size text in parentheses, for example "report.pdf (12
            // KB)".
            fileNameText.setText(attachmentData.fileName + " (" + attachmentData.size + ")");

            fileIcon.setTypeface(context);
            fileIcon.setBackgroundResource(attachmentData.getFileType().circleBackground);
            fileIcon.setText(attachmentData.getFileType().icon);

            trashButton.setTypeface(getContext());
            trashButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ComposeAttachmentsListView.this.removeView(rowComposeEmailAddFile);
                    // Removes the map entry only if it still points to this view, since a later
                    // attachment with the same name may have replaced it and must keep its entry.
                    if (viewFileMap.get(attachmentData.fileName) == AttachmentView.this) {
                        viewFileMap.remove(attachmentData.fileName);
                    }
                }
            });

            rowComposeEmailAddFile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAttachmentClickListener != null) {
                        onAttachmentClickListener.call(attachmentData.file);
                    }
                }
            });
            ComposeAttachmentsListView.this.addView(rowComposeEmailAddFile);
        }

        public FileType getFileType() {
            return attachmentData.getFileType();
        }

        public String getAttachmentRemoteUrl() {
            return attachmentData.getAttachmentRemoteUrl();
        }

        public void setAttachmentRemoteUrl(String attachmentRemoteUrl) {
            this.attachmentData.attachmentRemoteUrl = attachmentRemoteUrl;
        }

        public void setFile(File file) {
            this.attachmentData.setFile(file);
        }

        public ProgressBar getAttachmentProgressbar() {
            return attachmentProgressbar;
        }

    }
}
