/*
 * Presents a list dialog of attachment sources for an email composer and turns each choice into
 * calls on OnAttachmentAddedListener or on the compose fragment. The file, photo and contact items
 * start activities through the fragment, and their results come back through onActivityResult,
 * keyed by request code. Voice memos are recorded in a nested VoiceDialog that shares
 * hertzWavHelper with this dialog. Local files are reported to the listener first, then uploaded,
 * and the listener is called again with the returned URL. Attachments already on the server are
 * passed straight through with a size suffix on the name. dismiss also closes the progress dialog
 * and the recorder, and both upload callbacks end in dismiss.
 */
package com.ralsalio.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.CccApplication;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.dexlibinterfaces.DexLibLoader;
import com.ralsalio.email.ui.DialogListAdapter;
import com.ralsalio.email.ui.adapter.ListDialogItem;
import com.ralsalio.email.ui.attachments.ChooseAttachmentsActivity;
import com.ralsalio.email.ui.attachments.ChooseAttachmentsFragment;
import com.ralsalio.email.ui.attachments.FileType;
import com.ralsalio.log.Logger;
import com.ralsalio.media.HertzWavHelper;
import com.ralsalio.media.PlayerListener;
import com.ralsalio.rest.UploadResponse;
import com.ralsalio.rest.UploadWebService;
import com.ralsalio.ui.menu.ContactsAddActivity;
import com.ralsalio.ui.menu.ContactsAddFragment;
import com.ralsalio.ui.message.AbstractComposeEmailFragment;
import com.ralsalio.ui.welcome.LoadingProgressBarDialog;
import com.ralsalio.user.UserService;
import com.ralsalio.vcard.VCardHelper;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import roboguice.RoboGuice;

import rx.functions.Action0;

/**
 * Results go to the fragment, because it starts the activities, so they reach this listener method
 * only if the fragment forwards them here.
 */
public class ComposeEmailAttachmentDialog extends AbstractListDialog
        implements PreferenceManager.OnActivityResultListener {

    /**
     * Shared by the camera and file choosers in CreatePhotoOrChooseFile. It must stay distinct
     * from the codes 2 and ChooseAttachmentsFragment.REQUEST_CHOOSE_ATTACHMENTS used below.
     */
    public static final int REQUEST_CODE_FILE_SELECT = 1;

    private static final String TAG = ComposeEmailAttachmentDialog.class.getName();

    /**
     * Built in the constructor and shown only while vCards are created; dismiss hides it.
     */
    private final LoadingProgressBarDialog dialogProgressBar;

    @Inject
    private UploadWebService uploadWebService;

    @Inject
    private UserService userService;

    /**
     * Supplies the activity used as context, starts every chooser activity, and receives the vCard
     * URIs.
     */
    private AbstractComposeEmailFragment fragment;

    private final OnAttachmentAddedListener onAttachmentAddedListener;

    /**
     * Created in onCreate, so the contact-card result handling in onActivityResult depends on
     * onCreate having run first.
     */
    private VCardHelper vCardHelper;

    private VoiceDialog voiceDialog;

    /**
     * Stays null until a voice dialog is created; the new VoiceDialog's onCreate assigns it, and
     * dismiss closes it.
     */
    private HertzWavHelper hertzWavHelper;

    public interface OnAttachmentAddedListener {
        /**
         * Called before the upload starts, with the plain file name and the local size in bytes.
         */
        public void onLocalAttachmentAdded(File attachmentFile, String attachmentName, FileType attachmentType, BigInteger attachmentSize);
        public void onLocalAttachmentUploaded(String url, FileType attachmentType, String attachmentName, File attachmentFile);
        /**
         * Called from the upload success callback with the same name string passed to
         * onLocalAttachmentAdded, so the receiver can match the two.
         */
        public void onLocalAttachmentUploaded(String attachmentName, FileType attachmentType, String url);
        /**
         * Called for attachments that are already on the server; the name carries a size suffix
         * such as " (2 Mb)".
         */
        public void onRemoteAttachmentAdded(Attachment attachmentResult, String attachmentName, FileType fileType, BigInteger attachmentSize);
    }

    public ComposeEmailAttachmentDialog(AbstractComposeEmailFragment fragment, OnAttachmentAddedListener onAttachmentAddedListener) {
        super(fragment.getActivity());
        this.dialogProgressBar = new LoadingProgressBarDialog(fragment.getActivity());
        this.fragment = fragment;
        this.onAttachmentAddedListener = onAttachmentAddedListener;
        // Fills the @Inject service fields; nothing before this line uses uploadWebService or
        // userService.
        RoboGuice.getInjector(fragment.getActivity()).injectMembersWithoutViews(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ready listener does nothing, so nothing here waits on the helper before use.
        vCardHelper = new VCardHelper((CccApplication) fragment.getActivity().getApplication(),
                new DexLibLoader.InstanceReadyListener() {
                    @Override
                    public void onInstanceReady() {
                    }
                } ) ;

        // One chooser object serves both the library item and the camera item; both report back
        // under REQUEST_CODE_FILE_SELECT.
        final CreatePhotoOrChooseFile createPhotoOrChooseFile = new CreatePhotoOrChooseFile(getContext(), fragment);

        DialogListAdapter dialogListAdapter = getAdapter();
        // Rows appear in the order they are added, and each pairs an icon string with a label. The
        // chosen attachments come back in the REQUEST_CHOOSE_ATTACHMENTS case.
        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(com.tordetra.cc.R.string.clip_file_icon),
                                                 getContext().getResources().getString(com.tordetra.cc.R.string.attachment),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAttachmentChooser();
                        dismiss();
                    }
                }));

        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(com.tordetra.cc.R.string.image_icon),
                                                 getContext().getResources().getString(com.tordetra.cc.R.string.photo_or_video_from_library),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createPhotoOrChooseFile.showFileChooser();
                        dismiss();
                    }
                }) );


        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(com.tordetra.cc.R.string.photo_camera_icon),
                                                 getContext().getResources().getString(com.tordetra.cc.R.string.take_new_photo_or_video),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createPhotoOrChooseFile.showCameraChooser();
                        dismiss();
                    }
                }) );


        dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(com.tordetra.cc.R.string.contact_file_icon),
                                                 getContext().getResources().getString(com.tordetra.cc.R.string.contact_card),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other rows, this one does not dismiss; the dialog stays open
                        // until the contact-card case in onActivityResult has handed over the
                        // vCards.
                        chooseContactsAndSendVCards();
                    }
                }) );

         dialogListAdapter.add(new ListDialogItem(getContext().getResources().getString(com.tordetra.cc.R.string.microphone_icon),
                                                  getContext().getResources().getString(com.tordetra.cc.R.string.voice_memo),
                 new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // The list dialog closes first and the voice dialog replaces it; upload
                         // callbacks later call this outer dismiss, which closes hertzWavHelper.
                         ComposeEmailAttachmentDialog.this.dismiss();
                         voiceDialog = new VoiceDialog(getContext()) {
                             @Override
                             protected void onCreate(Bundle savedInstanceState) {
                                 super.onCreate(savedInstanceState);
                                 // A fresh recorder is made each time a voice dialog is created
                                 // and stored in the outer field so the outer dismiss can close
                                 // it.
                                 hertzWavHelper = new HertzWavHelper(getContext());
                             }
                             @Override
                             protected void onClickedRecord() {
                                 Logger.i(TAG, "onClickedRecord");
                                 // The recording path is created only when none is held, so
                                 // repeated recordings reuse the same file until trash or save
                                 // clears it; a not-logged-in failure is only logged.
                                 if( tempFile == null ) {
                                     try {
                                         tempFile = createTempFile();
                                     } catch (UserService.UserNotLoggedInException e) {
                                         Logger.e(TAG, "onClickedRecord", e);
                                     }
                                 }
                                 hertzWavHelper.startRecording(tempFile);
                             }

                             @Override
                             protected void onClickedStopRecording() {
                                 Logger.i(TAG, "onClickedStopRecording");
                                 hertzWavHelper.endRecording();
                             }

                             @Override
                             protected void onClickedPlay() {
                                 Logger.i(TAG, "onClickedPlay ");
                                 Logger.d(TAG, "tempFile= " + tempFile);
                                 // Playback needs a recorded path; the listener turns the end of
                                 // playback into the same handling as the stop button.
                                 if( tempFile != null ) {
                                     initTunnelPlayerWorkaround(tempFile);
                                     initPlayer(tempFile, new PlayerListener() {
                                         @Override
                                         public void onPlaybackStopped() {
                                             onStopPlayingClicked();
                                         }
                                     });
                                 }
                             }

                             @Override
                             protected void onClickedStopPlaying() {
                                 Logger.i(TAG, "onClickedStopPlaying");
                                 hertzWavHelper.stopWaveFilePlaying();
                             }

                             @Override
                             protected void onClickedTrash() {
                                 Logger.i(TAG, "onClickedTrash");
                                 // Deleting the file and clearing the path makes the next record
                                 // press create a new file.
                                 if( !TextUtils.isEmpty( tempFile ) ) {
                                     File file = new File( tempFile );
                                     if( file.exists() ) {
                                         file.delete();
                                     }
                                     tempFile = null;
                                 }
                             }

                             @Override
                             protected void onClickedSave() {
                                 Logger.i(TAG, "onClickedSave");
                                 if( !TextUtils.isEmpty( tempFile ) ) {
                                     File file = new File(tempFile);
                                     // The upload path deletes this file only after a successful
                                     // upload. Clearing tempFile right after keeps a later trash
                                     // press from deleting the file under upload.
                                     addTmpFileAsAttachmentThenDelete(file, Uri.fromFile(file));
                                     tempFile = null;
                                     // Inside the VoiceDialog subclass this closes the voice
                                     // dialog, not the list dialog.
                                     dismiss();
                                 }
                             }
                         };
                         voiceDialog.show();
                     }
                 }) );
    }

    @Override
    public void dismiss() {
        // Both checks matter: hertzWavHelper is null until a voice memo is started.
        if( dialogProgressBar != null ) {
            dialogProgressBar.dismiss();
        }
        if( hertzWavHelper != null ) {
            hertzWavHelper.close();
        }
        super.dismiss();
    }

    private void chooseContactsAndSendVCards() {
        Intent contactChooseIntent = new Intent( fragment.getActivity(), ContactsAddActivity.class );
        contactChooseIntent.putExtra( "EXTRA_CONTACT_REQUEST_CONTEXT", ContactsAddFragment.ContactRequestContext.VCARD );
        // Request code 2 must match case 2 in onActivityResult, which also expects the VCARD
        // context extra to come back in the result.
        fragment.startActivityForResult( contactChooseIntent, 2 ) ;
        fragment.getActivity().overridePendingTransition( R.anim.slide_in_from_right_100, R.anim.slide_out_to_left_20);
    }

    private void showAttachmentChooser() {
        Intent chooseAttachmentsIntent = new Intent( fragment.getActivity(), ChooseAttachmentsActivity.class );
        // This code must match the attachments case in onActivityResult.
        fragment.startActivityForResult(chooseAttachmentsIntent, ChooseAttachmentsFragment.REQUEST_CHOOSE_ATTACHMENTS);
    }

    private void showProgressDialog() {
        // Guards against calling show on a dialog that is already showing.
        if ( !dialogProgressBar.isShowing() ) {
            dialogProgressBar.show();
        }
    }

    /**
     * Non-OK results are ignored. Only the attachments chooser returns true; codes 1 and 2
     * are handled but still return false.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        if ( resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A camera app may return no URI and only a bitmap in the "data" extra;
                // getUriFromBitmap saves that bitmap to MediaStore to obtain a URI.
                case REQUEST_CODE_FILE_SELECT:
                    Uri uri = data.getData();
                    if( uri == null ) { uri = getUriFromBitmap( (Bitmap) data.getExtras().get("data") ) ; }
                    if( uri == null ) { break; }
                    File file =  FileUtils.getFile(getContext(), uri) ;
                    // Max file size
                    if( file.length() < 50000000 ) {
                        addNewAttachment( uri, file, null);
                    } else {
                        new AbstractOkDialog( getContext(), R.string.max_file_size ){
                            @Override
                            protected void onClickOk() {
                                // This dismiss belongs to the OK dialog, so the attachment list
                                // dialog stays as it is.
                                dismiss();
                            }
                        }.show();
                    }
                    Logger.d(TAG, "File Path: " + uri.getPath());
                    break;
                case 2:
                    ContactsAddFragment.ContactRequestContext contactRequestContext = (ContactsAddFragment.ContactRequestContext) data.getSerializableExtra( "EXTRA_CONTACT_REQUEST_CONTEXT" );
                    // Only the VCARD request context leads to vCard creation; any other context
                    // falls through to the break.
                    if( contactRequestContext.equals( ContactsAddFragment.ContactRequestContext.VCARD ) ) {
                        List<ContactEmailAddress> contactList = (List<ContactEmailAddress>) data.getSerializableExtra( "EXTRA_CONTACTS_EMAIL_ADDRESS" );
                        Logger.e(TAG, "contactList = " + contactList);
                        if( contactList != null && contactList.size() > 0 ) {
                            showProgressDialog();

                            List<Uri>vCardLocalUris = new ArrayList<>();
                            for( ContactEmailAddress contactEmailAddress : contactList ) {
                                try {
                                    // createVCard runs twice per contact, once for the null check
                                    // and once for the URI that is added. Contacts whose card is
                                    // null or whose creation throws are skipped, so the list can
                                    // be shorter than contactList.
                                    if( vCardHelper.createVCard(contactEmailAddress.getContact()) != null ) {
                                        vCardLocalUris.add(vCardHelper.createVCard(contactEmailAddress.getContact()));
                                    } else {
                                        Logger.e(TAG, "vcardFileUri = null " + contactEmailAddress.getContact());
                                    }
                                } catch (UserService.UserNotLoggedInException e) {
                                    Logger.e(TAG, "CONTACT_CHOOSE vcard", e);
                                }
                            }

                            // The fragment gets the collected URIs, possibly none; dismiss then
                            // hides the progress dialog and the list dialog.
                            fragment.addVCardAttachments( vCardLocalUris );
                            dismiss();
                        }
                    }
                    break;
                case ChooseAttachmentsFragment.REQUEST_CHOOSE_ATTACHMENTS:
                    List<Attachment> attachments = (List<Attachment>) data.getSerializableExtra("RESULT_EXTRA_ATTACHMENTS");
                    Logger.d(TAG, "onActivityResult REQUEST_CHOOSE_ATTACHMENTS onAttachmentAddedListener = " + onAttachmentAddedListener + " attachments = " + attachments);
                    // With no listener the chosen attachments are not reported, yet the method
                    // still returns true.
                    if( onAttachmentAddedListener != null ) {
                        for( Attachment attachment : attachments ) {
                            addAlreadyUploadedAttachment(attachment);
                        }
                    }
                    return true;
            }
        }
        return false;
    }

    private void addAlreadyUploadedAttachment(Attachment attachment) {
        String sizeSigle = "byte";
        BigInteger attachmentSize = attachment.getAttachmentSize();
        // Example: a size of 2,500,000 becomes 2441 Kb and then 2 Mb, so "a.pdf" is reported as
        // "a.pdf (2 Mb)".
        String fileSize = getFileSizeString(sizeSigle, attachmentSize);
        FileType fileType = FileType.getType( attachment.getAttachmentName() );
        String attachmentName = attachment.getAttachmentName() +" ("+fileSize+")";
        Logger.d(TAG, "1) Attachment result: " + attachment + " " + attachmentName + " " + fileType  + " " + fileSize);
        onAttachmentAddedListener.onRemoteAttachmentAdded(attachment, attachmentName, fileType, attachmentSize);
    }

    private void addTmpFileAsAttachmentThenDelete(final File file, final Uri uri) {
        // The file is removed on a background thread, and only from the success callback; after an
        // upload error it stays on disk.
        addNewAttachment(uri, file, new Action0() {
            @Override
            public void call() {
                Thread t = new Thread(){
                    public void run(){
                        if( file.exists() ) {
                            file.delete();
                        }
                    }
                };
                t.start();
            }
        });
    }

    /**
     * The listener gets the local file before the upload starts, and the same name string is
     * passed again when the upload succeeds. On error the local entry is not withdrawn
     * and actionAfterFileAddaed never runs.
     */
    private void addNewAttachment(final Uri uri, final File file, @Nullable final Action0 actionAfterFileAddaed) {

        final String fileName = file.getName();
        final FileType fileType = FileType.getType( fileName );

        // The composer's row adds the size to the name itself, so the name goes as it is.
        onAttachmentAddedListener.onLocalAttachmentAdded(file, fileName, fileType, BigInteger.valueOf(file.length()));

        // The upload is sent for the logged-in account and reads from the URI, not from the File
        // object.
        uploadWebService.uploadAttachment(userService.getLoggedInAccountId(), uri,
                new Response.Listener<UploadResponse>() {
                    @Override
                    public void onResponse(UploadResponse uploadResponse) {
                        Logger.d(TAG, "uploadAttachment response = " + uploadResponse);
                        // This is the outer dismiss, so it closes the list dialog, the progress
                        // dialog and the recorder before the listener is told.
                        dismiss();
                        String url = uploadResponse.getUrl();
                        onAttachmentAddedListener.onLocalAttachmentUploaded(fileName, fileType, url);
                        if( actionAfterFileAddaed != null ) {
                            actionAfterFileAddaed.call();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.e(TAG, "error", volleyError);
                        // The error is only logged; the listener is not told of the failure.
                        dismiss();
                    }
                });
    }

    private String getFileSizeString(String sizeSigle, BigInteger attachmentSize) {
        // Each step divides by 1024 with integer division, and the comparison is strict. So 1024
        // stays "1024 byte", 1536 becomes "1 Kb", and 3,145,728 becomes "3 Mb".
        Long size = Long.valueOf(attachmentSize.toString());
        if ( size > 1024 ) {
            size = size / 1024 ;
            sizeSigle = "Kb";
            if ( size > 1024 ) {
                size = size / 1024 ;
                sizeSigle = "Mb";
                if ( size > 1024 ) {
                    size = size / 1024 ;
                    sizeSigle = "Gb";
                }
            }
        }
        return size + " " + sizeSigle ;
    }

    /**
     * Returns null for a null bitmap; otherwise the bitmap is inserted into the MediaStore under
     * the title "image" and the returned string is parsed as the URI.
     */
    public Uri getUriFromBitmap(Bitmap bitmap)
    {
        Uri uri = null;
        if( bitmap != null ) {
            uri = Uri.parse( MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "image", null) );
        }
        return uri;
    }
}
