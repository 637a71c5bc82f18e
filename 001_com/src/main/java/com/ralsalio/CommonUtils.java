package com.ralsalio;

import android.webkit.MimeTypeMap;

import java.net.URLConnection;
import java.util.Locale;

/**
 * Helpers shared by the whole app.
 */
public class CommonUtils {

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private CommonUtils() {
    }

    /**
     * The MIME type for the file name's extension, or application/octet-stream when it is unknown.
     */
    public static String getMimeType(String fileName) {
        String mimeType = null;
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null && fileName != null) {
            mimeType = URLConnection.guessContentTypeFromName(fileName);
        }
        return mimeType != null ? mimeType : DEFAULT_MIME_TYPE;
    }
}
