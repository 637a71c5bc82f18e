/*
 * Offers two list entries, taking a photo or choosing one from the library. Each entry hands off
 * to a CreatePhotoOrChooseFile built for the settings fragment and then dismisses the dialog.
 * Results come back through onActivityResult, which runs only when the host passes activity
 * results on to it. Request code 1 turns the returned image into a uri and uploads it as the
 * logged-in account's profile picture, reporting the start, the success and the failure through
 * OnAttachmentAddedListener. The chosen-attachments request instead reports each attachment with a
 * readable size.
 */
package com.ralsalio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.email.ui.attachments.ChooseAttachmentsFragment;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.UploadResponse;
import com.ralsalio.rest.UploadWebService;
import com.ralsalio.ui.settings.SettingsMyAccountFragment;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class TakePhotoOrChooseInLibraryDialog extends AbstractListDialog implements PreferenceManager.OnActivityResultListener {
    private static final String TAG = TakePhotoOrChooseInLibraryDialog.class.getName();
    @Inject
    private UploadWebService uploadWebService;
    @Inject
    private UserService userService;

    private OnAttachmentAddedListener onAttachmentAddedListener;
    private SettingsMyAccountFragment fragment;


    /**
     * fragment must already be attached, because its activity serves both as the dialog context
     * and as the injector source for the two service fields.
     */
    public TakePhotoOrChooseInLibraryDialog(SettingsMyAccountFragment fragment, OnAttachmentAddedListener onAttachmentAddedListener) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.onAttachmentAddedListener = onAttachmentAddedListener;
        RoboGuice.getInjector(fragment.getActivity()).injectMembersWithoutViews(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One CreatePhotoOrChooseFile serves both entries; each click starts its chooser and then
        // dismisses the dialog, so results arrive after the dialog has closed.
        final CreatePhotoOrChooseFile createPhotoOrChooseFile = new CreatePhotoOrChooseFile(getContext(), fragment);

        DialogListAdapter adapter = getAdapter();


        adapter.add(new ListDialogItem(getContext().getResources().getString(com.tordetra.cc.R.string.photo_camera_icon),
                getContext().getResources().getString(com.tordetra.cc.R.string.take_a_photo), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPhotoOrChooseFile.showCameraChooser();
                dismiss();
            }
        }));
        adapter.add(new ListDialogItem(getContext().getResources().getString(com.tordetra.cc.R.string.image_icon),
                getContext().getResources().getString(com.tordetra.cc.R.string.choose_in_library), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPhotoOrChooseFile.showFileChooser();
                dismiss();
            }
        }));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.e(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        // Stays false for unmatched codes, non-OK results and request code 1, so only the
        // chosen-attachments case reports the result as handled.
        boolean handled = false;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Uri uri = data.getData();
                    if(uri == null) {
                        // camera result delivered as a thumbnail bitmap instead of a uri
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                        // Saving the bitmap to the shared image store gives the upload a content
                        // uri, while a null bitmap yields null.
                        uri = getUriFromBitmap(bitmap);
                    }
                    // Without any uri there is nothing to upload, so the dialog closes with no
                    // listener call.
                    if(uri == null) {
                        dismiss();
                        break;
                    }
                    if(onAttachmentAddedListener != null) {
                        onAttachmentAddedListener.onPreUploadFile(uri);
                    }
                    uploadWebService.uploadProfilePicture(userService.getLoggedInAccountId(), uri, new Response.Listener<UploadResponse>() {
                        @Override
                        public void onResponse(UploadResponse response) {

                            Logger.e(TAG, "response = " + response);
                            if(response != null) {
                                String url = response.getUrl();
                                // Takes everything after the last slash as the file name, so
                                // "a/b/pic.jpg" gives "pic.jpg"; a url with no slash is used
                                // whole, because lastIndexOf returns -1.
                                String name = url.substring(url.lastIndexOf('/') + 1, url.length());
                                FileType type = FileType.getType(name);
                                if(onAttachmentAddedListener != null) {
                                    onAttachmentAddedListener.onAttachmentAdded(name, url, type);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.e(TAG,"error", error);
                            if(onAttachmentAddedListener != null) {
                                onAttachmentAddedListener.onUploadFailed();
                            }
                            dismiss();

                        }
                    });

                    Logger.d(TAG, "File Path: " + uri.getPath());

                    dismiss();

                    break;
                case ChooseAttachmentsFragment.REQUEST_CHOOSE_ATTACHMENTS:
                    // The chooser returns its selection as a serializable list under this extra
                    // key.
                    List<Attachment> attachments = (ArrayList<Attachment>) data.getSerializableExtra("RESULT_EXTRA_ATTACHMENTS");


                    // With no listener the attachments are dropped, yet the result still counts as
                    // handled.
                    if(onAttachmentAddedListener != null) {
                        for(Attachment attachment : attachments) {
                            // Scales the byte count by 1024 at most three times with integer
                            // division, moving up a unit only when the value is strictly above
                            // 1024: 5,000,000 bytes becomes 4882 Kb, then 4 Mb, while exactly 1024
                            // stays "1024 byte".
                            String sizeUnit = "byte";
                            BigInteger sizeInt = attachment.getAttachmentSize();
                            // Because the size goes through its decimal string, a size beyond the
                            // long range makes this throw NumberFormatException.
                            long size = Long.valueOf(sizeInt.toString());
                            if(size > 1024) {
                                sizeUnit = "Kb";
                                size = size/1024;
                                if(size > 1024) {
                                    sizeUnit = "Mb";
                                    size = size/1024;
                                    if(size > 1024) {
                                        sizeUnit = "Gb";
                                        size = size/1024;
                                    }
                                }
                            }

                            FileType type = FileType.getType(attachment.getAttachmentName());
                            // The display text is the name plus the rounded-down size, for example
                            // "report.pdf (4 Mb)".
                            onAttachmentAddedListener.onAttachmentAdded(attachment.getAttachmentName() + " (" + size + " " + sizeUnit + ")", attachment.getAttachmentUrl(), type);
                        }

                    }

                    handled = true;
            }

        }

        return handled;
    }

    /**
     * Inserts the bitmap into the shared image store under the title "image" and parses the
     * returned string as a uri; a null bitmap returns null without touching the store.
     */
    public Uri getUriFromBitmap(Bitmap photo) {
        Uri result = null;
        if(photo!=null){
            result = Uri.parse(MediaStore.Images.Media.insertImage(getContext().getContentResolver(), photo, "image", null));
        }

        return result;
    }

    /**
     * onPreUploadFile fires before the upload starts, and onUploadFailed when it fails;
     * onAttachmentAdded receives display text, which is the bare file name for uploads and the
     * name with its size for chosen attachments.
     */
    public interface OnAttachmentAddedListener {
        void onPreUploadFile(Uri uri);
        void onUploadFailed();
        void onAttachmentAdded(String text, String url, FileType fileType);
    }
}
