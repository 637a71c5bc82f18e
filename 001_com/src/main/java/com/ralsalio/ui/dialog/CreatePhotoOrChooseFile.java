/*
 * Starts either a camera capture or a document picker through the given fragment, wrapped in a
 * system chooser. Both use ComposeEmailAttachmentDialog.REQUEST_CODE_FILE_SELECT, so the fragment
 * receives the results and the dialog's file-select case handles them. If no app can handle the
 * intent, a toast is shown instead.
 */
package com.ralsalio.ui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import roboguice.fragment.RoboFragment;

public class CreatePhotoOrChooseFile {
    private RoboFragment fragment;

    public CreatePhotoOrChooseFile(Context context, RoboFragment fragment) {
        this.fragment = fragment;
    }

    public void showCameraChooser() {
        // No output extra is set, so a camera app returns the picture as a bitmap in the result's
        // "data" extra, which the dialog turns into a URI.
        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
        try {
            fragment.startActivityForResult( Intent.createChooser(intent, "Select a File to Upload"), ComposeEmailAttachmentDialog.REQUEST_CODE_FILE_SELECT);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(fragment.getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type but only openable content, so the returned URI can be read as a
        // stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            fragment.startActivityForResult( Intent.createChooser(intent, "Select a File to Upload"), ComposeEmailAttachmentDialog.REQUEST_CODE_FILE_SELECT );
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(fragment.getActivity(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
