/*
 * Sorts attachments into categories by file extension. Each category carries a MIME string, a
 * string resource, a bottom color, the background, face and circle drawables for its tile, a
 * preview flag and the extensions that identify it. Matching compares the text from the last dot
 * onward against each constant's list, with case significant. getType tries the constants in
 * declaration order and falls back to OTHER. For a URI, a file that exists on disk is matched by
 * its name; otherwise the content resolver's MIME type is mapped to an extension and matched the
 * same way.
 */
package com.ralsalio.email.ui.attachments;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.ralsalio.log.Logger;
import com.tordetra.cc.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public enum FileType {
    /**
     * Both lowercase and uppercase spellings are listed because the match is exact; a mixed
     * spelling such as ".Pdf" matches nothing and ends up as OTHER.
     */
    PDF(
            "application/pdf",
            R.string.pdf_selected,
            R.color.attachment_pdf_bottom,
            R.drawable.left_top_pdf_background,
            R.drawable.triangle_pdf_background,
            R.drawable.right_top_pdf_background,
            R.drawable.left_top_pdf_face,
            R.drawable.triangle_pdf_face,
            R.drawable.right_top_pdf_face,
            R.drawable.circle_pdf_text_background,
            false,
            ".pdf", ".PDF"
    ),
    WORD(
            "application/msword",
            R.string.word_selected,
            R.color.attachment_word_bottom,
            R.drawable.left_top_word_background,
            R.drawable.triangle_word_background,
            R.drawable.right_top_word_background,
            R.drawable.left_top_word_face,
            R.drawable.triangle_word_face,
            R.drawable.right_top_word_face,
            R.drawable.circle_word_text_background,
            false,
            ".doc", ".docx", ".DOC", ".DOCX"
    ),
    EXCEL(
            "application/vnd.ms-excel",
            R.string.excel_selected,
            R.color.attachment_excel_bottom,
            R.drawable.left_top_excel_background,
            R.drawable.triangle_excel_background,
            R.drawable.right_top_excel_background,
            R.drawable.left_top_excel_face,
            R.drawable.triangle_excel_face,
            R.drawable.right_top_excel_face,
            R.drawable.circle_excel_text_background,
            false,
            ".xls", ".xlsx", ".XLS", ".XLSX", ".xlsm", ".XLSM"
    ),
    PPT(
            "application/vnd.ms-powerpoint",
            R.string.ppt_selected,
            R.color.attachment_ppt_bottom,
            R.drawable.left_top_ppt_background,
            R.drawable.triangle_ppt_background,
            R.drawable.right_top_ppt_background,
            R.drawable.left_top_ppt_face,
            R.drawable.triangle_ppt_face,
            R.drawable.right_top_ppt_face,
            R.drawable.circle_ppt_text_background,
            false,
            ".ppt", ".pptx", ".PPT", ".PPTX"
    ),
    /**
     * The only constant whose preview flag is true.
     */
    IMAGE(
            "image/jpeg",
            R.string.image_selected,
            R.color.attachment_image_bottom,
            R.drawable.left_top_image_background,
            R.drawable.triangle_image_background,
            R.drawable.right_top_image_background,
            R.drawable.left_top_image_face,
            R.drawable.triangle_image_face,
            R.drawable.right_top_image_face,
            R.drawable.circle_image_text_background,
            true,
            ".jpg", ".jpeg", ".gif", ".png", ".JPG", ".JPEG", ".GIF", ".PNG"
    ),
    /**
     * Uses the same color and drawables as the other-file set; only the MIME string and label
     * differ.
     */
    VIDEO(
            "video/*",
            R.string.video_selected,
            R.color.attachment_other_file_bottom,
            R.drawable.left_top_other_file_background,
            R.drawable.triangle_other_file_background,
            R.drawable.right_top_other_file_background,
            R.drawable.left_top_other_file_face,
            R.drawable.triangle_other_file_face,
            R.drawable.right_top_other_file_face,
            R.drawable.circle_other_file_text_background,
            false,
            ".avi", ".mp4", ".mov", ".AVI", ".MP4", ".MOV"
    ),
    SOUND(
            "audio/*",
            R.string.sound_selected,
            R.color.attachment_sound_bottom,
            R.drawable.left_top_sound_background,
            R.drawable.triangle_sound_background,
            R.drawable.right_top_sound_background,
            R.drawable.left_top_sound_face,
            R.drawable.triangle_sound_face,
            R.drawable.right_top_sound_face,
            R.drawable.circle_sound_text_background,
            false,
            ".mp3", ".ogg", ".MP3", ".OGG"
    ),
    /**
     * Shares SOUND's label, color and drawables but has its own MIME string; only lowercase ".wav"
     * is listed, so "clip.WAV" resolves to OTHER.
     */
    SOUND_WAV(
            "audio/wav",
            R.string.sound_selected,
            R.color.attachment_sound_bottom,
            R.drawable.left_top_sound_background,
            R.drawable.triangle_sound_background,
            R.drawable.right_top_sound_background,
            R.drawable.left_top_sound_face,
            R.drawable.triangle_sound_face,
            R.drawable.right_top_sound_face,
            R.drawable.circle_sound_text_background,
            false,
            ".wav"
    ),
    /**
     * Archive formats such as rar and 7z also get the zip MIME string; the circle background is
     * the one drawable that differs from the other-file set.
     */
    ZIP(
            "application/zip",
            R.string.zip_selected,
            R.color.attachment_other_file_bottom,
            R.drawable.left_top_other_file_background,
            R.drawable.triangle_other_file_background,
            R.drawable.right_top_other_file_background,
            R.drawable.left_top_other_file_face,
            R.drawable.triangle_other_file_face,
            R.drawable.right_top_other_file_face,
            R.drawable.circle_zip_text_background,
            false,
            ".zip", ".rar", ".7z", ".ZIP", ".RAR", ".7Z"
    ),
    /**
     * getType returns this for any unmatched name, and ".vcf" also matches it directly.
     */
    OTHER(
            "*/*",
            R.string.other_selected,
            R.color.attachment_other_file_bottom,
            R.drawable.left_top_other_file_background,
            R.drawable.triangle_other_file_background,
            R.drawable.right_top_other_file_background,
            R.drawable.left_top_other_file_face,
            R.drawable.triangle_other_file_face,
            R.drawable.right_top_other_file_face,
            R.drawable.circle_other_file_text_background,
            false,
            ".vcf"
    );

    public static final String FILE_TYPE_UNKNOW = "unknow";
    private static final String TAG = FileType.class.getName();

    public final String mimeType;
    public final int color;
    public final int drawableTopBackground;
    public final int drawableTriangleBackground;
    public final int drawableCenterBackground;
    public final int drawableTopFace;
    public final int drawableTriangleFace;
    public final int drawableCenterFace;
    public final int circleBackground;
    public final boolean hasPreview;
    /**
     * Entries include the leading dot, because isFileOfThisType compares them against a substring
     * that starts at the dot.
     */
    private final List<? extends String> extensions;
    /**
     * Takes the second constructor argument, which every constant passes as an R.string resource.
     */
    public final int icon;

    private FileType(String mimeType, int iconDrawableId,
                     int bottomColor,
                     int drawableTopBackground, int drawableTriangleBackground, int drawableCenterBackground,
                     int drawableTopFace, int drawableTriangleFace, int drawableCenterFace,
                     int circleBackground, boolean hasPreview, String... extensions) {
        this.mimeType = mimeType;
        this.color = bottomColor;
        this.drawableTopBackground = drawableTopBackground;
        this.drawableTriangleBackground = drawableTriangleBackground;
        this.drawableCenterBackground = drawableCenterBackground;
        this.drawableTopFace = drawableTopFace;
        this.drawableTriangleFace = drawableTriangleFace;
        this.drawableCenterFace = drawableCenterFace;
        this.circleBackground = circleBackground;
        this.hasPreview = hasPreview;
        // A fixed-size list backed by the varargs array.
        this.extensions = Arrays.asList(extensions);
        this.icon = iconDrawableId;
    }

    public List<? extends String> getExtensions() {
        return extensions;
    }

    public boolean isFileOfThisType(String filename) {
        // A null filename throws NullPointerException here.
        int dotIndex = filename.lastIndexOf(".");
        if (dotIndex == -1) {
           return false;
        }
        // The extension keeps its dot and starts at the last dot: "report.final.PDF" yields
        // ".PDF", which matches PDF, while "backup.tar.gz" yields ".gz", which matches no
        // constant.
        String extension = filename.substring(dotIndex, filename.length());
        return extensions.contains(extension);
    }

    public static String getFileType(String filename) {
        int dotIndex = filename.lastIndexOf(".");
        // Same last-dot rule as isFileOfThisType, for example "photo.jpg" gives ".jpg"; a name
        // with no dot yields the empty string.
        return dotIndex == -1 ? "" : filename.substring(dotIndex, filename.length());
    }

    public static FileType getType(String fileName) {
        // No extension appears under two constants, so the first match found is also the only one.
        for (FileType fileType : FileType.values()) {
            if (fileType.isFileOfThisType(fileName)) {
                return fileType;
            }
        }
        return OTHER;
    }

    public static FileType getType(Activity activity, Uri uri) {
        // Content URIs usually have no file at their path, so they fall through to the MIME
        // lookup.
        File file = new File(uri.getPath());
        if (file.exists()) {
            return FileType.getType(file.getName());
        } else {
            ContentResolver cR = activity.getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The mapped extension comes without a dot, for example "application/pdf" gives "pdf",
            // which then becomes ".pdf". If the mapping returns null, the concatenation gives
            // ".null", which resolves to OTHER.
            String fileExtension = mime.getExtensionFromMimeType(cR.getType(uri));
            Logger.d(TAG, "getType cR.getType(uri)) = " + cR.getType(uri) + " fileExtension = " + fileExtension);
            return FileType.getType("." + fileExtension);
        }
    }
}
