package com.ralsalio.email.ui.attachments;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;
import com.tordetra.cc.R;

import javax.inject.Inject;

import roboguice.inject.ContentView;

/**
 * Full-screen preview of a downloaded attachment, started by ShowFileService with the file Uri in
 * "attachment_file_path". Attachments of confidential (CCC) e-mails get a secure window, like
 * ViewCccEmailActivity, so they cannot be captured.
 */
@ContentView(R.layout.content_frame_layout)
public class AttachmentsPreviewActivity extends CustomRoboFragmentActivity {

    private static final String TAG = AttachmentsPreviewActivity.class.getName();
    public static final String EXTRA_CONFIDENTIAL = "EXTRA_CONFIDENTIAL";

    @Inject
    private ShowFileService showFileService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRA_CONFIDENTIAL, false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setStatusBarColor(Color.parseColor("#384268"));

        String path = getIntent().getStringExtra(AttachmentPreviewFragment.EXTRA_ATTACHMENT);
        if (path == null) {
            Logger.e(TAG, "onCreate", new IllegalArgumentException("no attachment to preview"));
            finish();
            return;
        }
        Uri uri = Uri.parse(path);
        FileType fileType = FileType.getType(this, uri);
        if (!fileType.hasPreview) {
            // Only previewable types are sent here; anything else goes to an external viewer.
            showFileService.openFileInExternalAppAction(fileType, uri, this).onClick(null);
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, AttachmentPreviewFragment.newInstance(uri)).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }
}
