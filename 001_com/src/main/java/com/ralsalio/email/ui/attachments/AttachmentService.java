/*
 * Manages where email attachments live on the device and fetches them on demand.
 * downloadAttachmentIfNeeded first makes sure the user's attachment folder exists. It then works
 * out the local target file on a background scheduler and reuses that file if it is already there
 * and does not hold an access-denied error body. Otherwise it asks the web service for the
 * attachment's details, may store a preview URL on the attachment record, and then downloads the
 * file. The storage helper is created lazily and shared by every path-building method.
 */
package com.ralsalio.email.ui.attachments;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ralsalio.CccGeneralException;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.Attachment;
import com.ralsalio.email.rest.GetAttachmentFileResponse;
import com.ralsalio.email.rest.ListAttachmentsWebService;
import com.ralsalio.files.StorageHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.ralsalio.util.files.FileUtils;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

import javax.inject.Singleton;

import rx.Observable;
import rx.util.async.Async;

@Singleton
public class AttachmentService {

    private static final String TAG = AttachmentService.class.getName();

    /**
     * Guice sets these fields after construction, so anything that needs them, like the storage
     * helper, cannot be built in a field initializer.
     */
    @Inject
    private UserService userService;

    @Inject
    private Context context;

    @Inject
    private CccDbHelper cccDbHelper;

    @Inject
    private ListAttachmentsWebService listAttachmentsWebService;

    private StorageHelper storageHelper;

    /**
     * Removes the whole per-user attachment folder; it throws instead of deleting anything when no
     * user is logged in.
     */
    public void deleteDownloadedAttachmentsForCurrentUser() throws UserService.UserNotLoggedInException {
        File attachmentsFolder = getUserAttachmentFolder();
        if (attachmentsFolder.exists()) {
            deleteRecursively(attachmentsFolder);
        }
    }

    // Removes a file or a folder together with everything inside it.
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children are removed first because a folder can only be deleted once it is empty;
        // listFiles returns null for plain files, which ends the recursion.
        file.delete();
    }

    /**
     * Created on first use because context and userService are injected only after construction.
     */
    private StorageHelper getStorageHelper() {
        if (storageHelper == null) {
            storageHelper = new StorageHelper(context, userService);
        }
        return storageHelper;
    }

    public File getUserAttachmentFolder() throws UserService.UserNotLoggedInException {
        return new File(getStorageHelper().getWritableStorageDirectory(), "attachments");
    }

    /**
     * The returned Observable emits the local path either straight away, when a usable file
     * exists, or after the download; folder-creation errors are only logged.
     */
    public Observable<String> downloadAttachmentIfNeeded(Attachment attachmentToDownload) {
        createAttachmentFolder();

        Logger.i(TAG, "Downloading file " + attachmentToDownload);

        return Async.fromCallable(() -> getAttachmentFile(attachmentToDownload))
                .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .flatMap(file -> {
                    // A file holding the server's access-denied body counts as not downloaded, so
                    // the download is tried again.
                    boolean attachmentAlreadyDownloaded = file.exists() && !isErrorsResponse(file);
                    Logger.i(TAG, "attachmentAlreadyDownloaded = {0} {1} {2} ", attachmentAlreadyDownloaded, file.exists(), file);
                    // defaultIfEmpty below makes an empty service reply still reach the preview
                    // step and the download, with an empty response object.
                    return attachmentAlreadyDownloaded ? Observable.just(file.toString())
                            .doOnNext(result -> Logger.i(TAG, "1) result ")) :
                            listAttachmentsWebService.getAttachmentFile(
                                    attachmentToDownload.getMailboxIdccaa(),
                                    attachmentToDownload.getFolder(),
                                    attachmentToDownload.getMessageId(),
                                    attachmentToDownload.getPositionInMessage())
                                    .defaultIfEmpty(new GetAttachmentFileResponse())
                                    .doOnNext(result -> Logger.i(TAG, "1) result " + result.getResult()))
                                    .flatMap(getAttachmentFileResponse -> {
                                        // The preview URL is filled in only when missing; the
                                        // record is saved only if the stored attachment with the
                                        // same attachment URL also has the same message id.
                                        if ((attachmentToDownload.getPreviewUrl() == null || attachmentToDownload.getPreviewUrl().equals(""))) {
                                            try {
                                                attachmentToDownload.setPreviewUrl(getAttachmentFileResponse.getPreviewUrl());
                                                Attachment tmpAttachment = cccDbHelper.getAttachmentsDao().findFirstBy(attachmentToDownload.getAttachmentUrl());
                                                if (tmpAttachment != null)
                                                    if (tmpAttachment.getMessageId().equals(attachmentToDownload.getMessageId())) {
                                                        cccDbHelper.getAttachmentsDao().save(attachmentToDownload);
                                                    }
                                            } catch (SQLException e) {
                                                // A database failure is printed, and the download
                                                // still goes ahead.
                                                e.printStackTrace();
                                            }
                                        }

                                        return listAttachmentsWebService.downloadAttachment(file, attachmentToDownload);
                                    });

                });
    }

    /**
     * Read failures are logged and give false, so the file is then treated as a valid download.
     */
    private boolean isErrorsResponse(File file) {

        String CODE_err = "<Error><Code>AccessDenied</Code><Message>";


        FileInputStream fin = null;
        InputStreamReader isr = null;
        boolean isErrors = false;
        try {
            fin = new FileInputStream(file);

            // Slots the read does not fill stay as '\0' characters; contains searches the whole
            // 220-character string.
            char[] inputBuffer = new char[220];

            isr = new InputStreamReader(fin);

            // Read up to 200 characters, storing them from index 20 of inputBuffer.
            isr.read(inputBuffer, 20, 200);


            // Convert the char array to a String
            String readString = new String(inputBuffer);
            // Check for the access denied error pattern
            isErrors = readString.contains(CODE_err);

        } catch (IOException e) {
            Logger.e(TAG, e);
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }


                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                Logger.e(TAG, e);
            }
        }
        return isErrors;
    }


    public static class AttachmentToDownload {
    }

    /**
     * Errors are logged, not thrown, so callers go on even when the folder could not be made.
     */
    private void createAttachmentFolder() {
        try {
            File destinationDirectory = getUserAttachmentFolder();
            if (!destinationDirectory.exists()) {
                FileUtils.forceMkdir(destinationDirectory);
            }
        } catch (IOException | UserService.UserNotLoggedInException e) {
            Logger.e(TAG, new CccGeneralException(e));
        }
    }

    public File getAttachmentFile(Attachment attachmentDetail) throws UserService.UserNotLoggedInException {
        return getAttachmentFile(attachmentDetail.getAttachmentUrl(), attachmentDetail.getAttachmentName(), attachmentDetail.getAttachmentExtension());
    }

    /**
     * Each attachment gets its own subfolder named from its id, so equal file names from different
     * attachments do not collide.
     */
    public File getAttachmentFile(String idCcAa, String originalFilename, String extension) throws UserService.UserNotLoggedInException {
        String attachmentFilename = getAttachmentUniqueFilename(idCcAa);
        originalFilename = toLocalFileName(originalFilename);
        File tempDir;
        // Types without a preview go to the public Downloads folder; the others go to the per-user
        // attachments folder that deleteDownloadedAttachmentsForCurrentUser clears.
        if (!FileType.getType(originalFilename).hasPreview) {
            tempDir = getDeviceDownloadsFolder();
        } else {
            tempDir = getUserAttachmentFolder();
        }
        File attDir = new File(tempDir, attachmentFilename);
        if (!attDir.exists()) {
            attDir.mkdirs();
        }
        // Example: name "report" with extension "pdf" becomes "report.pdf"; when the extension is
        // the literal "unknow", whatever getFileType returns for the id is appended instead.
        if (FileType.getFileType(originalFilename).equals("") && !extension.equals("unknow")) {
            originalFilename = originalFilename + "." + extension;

            Logger.d(TAG, "getAttachmentFile originalFilename1 = {}", originalFilename);
        } else if (FileType.getFileType(originalFilename).equals("") && extension.equals("unknow")) {
            originalFilename = originalFilename + FileType.getFileType(idCcAa);
            Logger.d(TAG, "getAttachmentFile originalFilename2 = {}", originalFilename);
        }
        Logger.d(TAG, "getAttachmentFile originalFilename = {}", originalFilename);
        return new File(attDir, originalFilename);
    }

    private File getDeviceDownloadsFolder() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
    }

    // Keeps only the last path component of a file name, so it names a file directly inside its folder.
    private static String toLocalFileName(String name) {
        if (name == null) {
            return null;
        }
        // Example: "../x/y.pdf" becomes "y.pdf"; a bare ".." becomes "__" below.
        String baseName = new File(name).getName();
        if (baseName.equals(".") || baseName.equals("..")) {
            return baseName.replace('.', '_');
        }
        return baseName;
    }

    /**
     * Takes the last path segment of the id and cuts it at its first dot, e.g. "a/b/c123.pdf"
     * gives "c123"; an empty or null id gives "".
     */
    private String getAttachmentUniqueFilename(String urlAtt) {

        String filename = "";
        if (!TextUtils.isEmpty(urlAtt)) {
            String arr[] = urlAtt.split("/");
            filename = arr[arr.length - 1].split("\\.")[0];
        }
        return filename;
    }

}
