/*
 * Shows a full-screen preview of one attachment whose URI string newInstance stores in the
 * fragment arguments. onViewCreated parses that URI, styles the toolbar, derives a file name and
 * asks FileType.getType which view to reveal. Images go to an ImageView, decoded locally with EXIF
 * rotation and scaled to 512 px wide, or fetched by the image loader when no local file exists;
 * PDFs go to a PDFView, and any other type shows only the titled toolbar. The back arrow finishes
 * AttachmentsPreviewActivity or, under any other activity, pops the fragment back stack.
 */
package com.ralsalio.email.ui.attachments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.CccFragment;
import com.ralsalio.ui.ImageLoaderProvider;
import com.tordetra.cc.R;
import com.joanzapata.pdfview.PDFView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import roboguice.inject.InjectView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AttachmentPreviewFragment extends CccFragment {

    /**
     * Holds uri.toString(), which onViewCreated parses back with Uri.parse.
     */
    public static final String EXTRA_ATTACHMENT = "attachment_file_path";
    private static final String TAG = AttachmentPreviewFragment.class.getName();

    @InjectView(R.id.toolbar)
    private Toolbar toolbar;

    @Inject
    private ShowFileService showFileService;


    /**
     * The URI travels in string form inside the arguments. onViewCreated reads these arguments, so
     * a fragment built without this method has nothing to read.
     */
    public static AttachmentPreviewFragment newInstance(final Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_ATTACHMENT, uri.toString());
        AttachmentPreviewFragment fragment = new AttachmentPreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_preview_attachment_image, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Uri attachment = Uri.parse(getArguments().getString(EXTRA_ATTACHMENT));

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#384268"));
        toolbar.setNavigationIcon(R.drawable.back_go_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.e(TAG, "setNavigationOnClickListener");
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                // In its own preview activity the whole screen closes; under another activity only
                // this fragment's back-stack entry is removed.
                if (getActivity() instanceof AttachmentsPreviewActivity) {
                    getActivity().finish();
                }
                else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

            }
        });

        String fileName;
        Logger.i(TAG, "Show attachment preview " + attachment);

        String attachmentUri = attachment.toString();
        final File file = new File(attachment.getPath());
        // A web URL takes its last path segment as the name, so a path ending in /files/report.pdf
        // gives report.pdf. Other URIs use the last component of getPath().
        if (Patterns.WEB_URL.matcher(attachmentUri).matches()) {
            Logger.d(TAG, "fileName = matches a URL");
            fileName = attachment.getLastPathSegment();
        }
        else {
            fileName = file.getName();
        }

        final FileType fileType = FileType.getType(getActivity(), attachment);
        Logger.d(TAG, "fileName = " + fileName + " attachment to string = " + attachment.toString() + " path = " + attachment.getPath() + " fileType = " + fileType);
        switch (fileType) {
            case IMAGE:
                final ImageView attachmentPic = (ImageView) view.findViewById(R.id.attachment_previewImageView);
                attachmentPic.setVisibility(View.VISIBLE);

                ImageLoader imageLoader = new ImageLoaderProvider(getActivity()).get();
                // When no local file exists at the URI's path, as with a web URL, the image loader
                // fetches the image from the full URI string.
                if (!file.exists()) {
                    imageLoader.displayImage(attachmentUri, attachmentPic);
                } else {
                    // Drawable.createFromPath returns null for an image it cannot decode, which is
                    // handled below. The cast expects a bitmap-backed drawable.
                    final BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromPath(file.getAbsolutePath());
                    Matrix matrix = new Matrix();
                    try {
                        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                        // The EXIF rotation is applied while the bitmap is copied, so a 4000x3000
                        // photo tagged ROTATE_90 becomes 3000x4000 before scaling. A failure
                        // reading EXIF is logged and the image is shown unrotated.
                        int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int rotate = exifToDegrees(exifOrientation);
                        if (rotate != 0f) {
                            matrix.preRotate(rotate);
                        }
                    } catch (IOException e) {
                        Logger.e(TAG, e);
                    }
                    if (drawable != null) {
                        Bitmap d = Bitmap.createBitmap(drawable.getBitmap(), 0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight(), matrix, true);

                        // Scale to a fixed width, keeping the aspect ratio
                        int width = 512;
                        // The height follows the rotated bitmap's ratio: 3000x4000 gives 4000 *
                        // 512 / 3000 = 682.67, truncated to 682.
                        int height = (int) (d.getHeight() * (512.0 / d.getWidth()));

                        Bitmap scaled = Bitmap.createScaledBitmap(d, width, height, true);


                        attachmentPic.setImageBitmap(scaled);
                    }
                    else {
                        Logger.e(TAG, "Drawable is corrupted");
                    }


                }
                // Tapping the image opens it in an external app, and the PhotoViewAttacher adds
                // zoom handling to the same view.
                attachmentPic.setOnClickListener(showFileService.openFileInExternalAppAction(fileType, attachment, getActivity()));
                new PhotoViewAttacher(attachmentPic);
                break;
            case PDF:
                final PDFView pdfView = (PDFView) view.findViewById(R.id.attachment_previewPdfView);
                pdfView.setVisibility(View.VISIBLE);
                // A missing or unreadable PDF leaves the PDF view visible but empty.
                if (file.exists() && file.canRead()) {
                    pdfView.fromFile(file)
                            .load();
                }
                break;
        }
        // The title is set for every file type, including types that get no preview.
        toolbar.setTitle(fileName);
    }

    /**
     * Only the three pure rotation tags map to degrees. Normal, undefined, flip and transpose
     * orientations all return 0, so no rotation is applied.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }
}
