/*
 * Opens an email attachment for the user. It first gets a local copy through AttachmentService
 * while a progress dialog is shown, then picks a viewer from the file's FileType. Types with a
 * preview go to AttachmentsPreviewActivity inside this app. All other types are offered, through
 * ACTION_VIEW, to any installed app that handles the type's MIME type. The confidential flag
 * travels from openConfidentialAttachment through openAttachment and openFile, and reaches only
 * the preview intent. A failed download ends in a logged error and a long toast.
 */
package com.ralsalio.email.ui.attachments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.log.Logger;
import com.tordetra.cc.R;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ShowFileService {

    public static final String TAG = ShowFileService.class.getName();

    @Inject
    private Context context;

    @Inject
    private AttachmentService attachmentService;

    /**
     * Builds a Volley error listener that logs the failure and shows a toast. The download path
     * below also calls it directly with a null error, so the Throwable reaching processError can
     * be null.
     */
    public static Response.ErrorListener createServerErrorListener(final Attachment attachment, final Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                processError(error, attachment, context);
            }
        };
    }

    private static void processError(Throwable error, Attachment attachment, Context context) {
        Logger.e(TAG, "Cannot download attachment file " + " attachment=" + attachment, error);
        Toast.makeText(context, "Cannot download file from server", Toast.LENGTH_LONG).show();
    }

    /**
     * Non-confidential entry point; both public overloads pass false.
     */
    public void openAttachment(final FragmentActivity containerActivity, final Attachment attachment) {
        openAttachment(containerActivity, attachment, false);
    }

    /**
     * Wraps the details in an Attachment so both overloads share one download path.
     */
    public void openAttachment(final FragmentActivity containerActivity, final AttachmentDetails attachment) {
        Attachment att = new Attachment(attachment);
        openAttachment(containerActivity, att, false);
    }

    private void openAttachment(final FragmentActivity containerActivity, final Attachment attachment, final boolean isConfidential) {
        // Shown before subscribing so it covers the whole download; the success and error
        // callbacks are the only places that dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(containerActivity);
        progressDialog.show();
        // Emits a file path string once a local copy exists, which the success callback wraps in a
        // File before opening it.
        attachmentService.downloadAttachmentIfNeeded(attachment)
                .subscribeOn(DataLoader.mainThreadScheduler())
                .subscribe(
                        file -> {
                            Logger.i(TAG, "File is downloaded " + file);
                            progressDialog.dismiss();
                            openFile(containerActivity, new File(file), isConfidential);
                        },
                        new LogErrorAction(
                                TAG,
                                () -> {
                                    progressDialog.dismiss();
                                    // Reuses the Volley listener only for its log and toast, with
                                    // the activity as the toast's context.
                                    createServerErrorListener(attachment, containerActivity).onErrorResponse(null);
                                }
                        )
                );
    }

    public void openFile(final FragmentActivity containerActivity, final File file) {
        openFile(containerActivity, file, false);
    }

    private void openFile(final FragmentActivity containerActivity, final File file, boolean isConfidential) {
        FileType fileType = FileType.getType(file.getName());
        Logger.i(TAG, "Opening file " + file + " fileType = " + fileType);
        // hasPreview chooses the route: the in-app preview keeps the confidential flag, while the
        // external route drops it.
        if (fileType.hasPreview) {
            Logger.i(TAG, "Open attachment in our app");
            showPreview(containerActivity, Uri.fromFile(file), isConfidential);
        } else {
            Logger.i(TAG, "Open attachment in external app");
            // Runs the click action at once; onClick never reads its View argument, so null is
            // passed.
            openFileInExternalAppAction(fileType, Uri.fromFile(file), containerActivity).onClick(null);
        }
    }

    /**
     * Returns the launch as a listener, so callers can bind it to a button or, as openFile does,
     * run it immediately. The intent pairs the file URI with the type's mimeType so the system can
     * match a viewer.
     */
    public View.OnClickListener openFileInExternalAppAction(final FileType fileType, final Uri uri, final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, fileType.mimeType);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.i(TAG, "Starting external application " + intent.toString());
                try {
                    activity.startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    Logger.e(TAG, "openFileInExternalAppAction", e);
                    Toast.makeText(activity, R.string.please_download_app_to_view, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void showPreview(Activity activity, Uri uri, boolean isConfidential) {
        // The intent targets the preview activity through the injected context, but it is started
        // from the given activity. That way the zoom transition below applies, and
        // overridePendingTransition has to come after startActivity.
        Intent intent = new Intent(context, AttachmentsPreviewActivity.class);
        // The preview screen reads the URI string and the confidential flag under these two keys.
        intent.putExtra("attachment_file_path", uri.toString());
        intent.putExtra("EXTRA_CONFIDENTIAL", isConfidential);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    public void openConfidentialAttachment(FragmentActivity activity, AttachmentDetails attachmentDetails) {
        openAttachment(activity, new Attachment(attachmentDetails), true);
    }
}
