/*
 * Holds one compose attachment: an optional local file, an optional remote URL, and the display
 * name, type and size text. The file, URL and size can be replaced later, while the name and type
 * stay fixed.
 */
package com.ralsalio.ui.message;

import com.ralsalio.email.ui.attachments.FileType;

import java.io.File;

import javax.annotation.Nullable;

public class AttachmentData {
    File file;
    String attachmentRemoteUrl;
    final String fileName;
    final FileType fileType;
    String size;

    /**
     * Local attachments pass a null URL; remote ones can carry both a file and a URL.
     */
    public AttachmentData(@Nullable File file, @Nullable String attachmentRemoteUrl, String fileName, FileType fileType, String size) {
        this.file = file;
        this.attachmentRemoteUrl = attachmentRemoteUrl;
        this.fileName = fileName;
        this.fileType = fileType;
        this.size = size;
    }

    public FileType getFileType() {
        return fileType;
    }

    public String getAttachmentRemoteUrl() {
        return attachmentRemoteUrl;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
