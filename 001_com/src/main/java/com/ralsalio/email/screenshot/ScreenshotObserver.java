package com.ralsalio.email.screenshot;

import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.ralsalio.log.Logger;

import java.util.Locale;

/**
 * Watches the device's image store while started and reports each new image whose name or path
 * says it is a screenshot and that was added in the last few seconds.
 */
public class ScreenshotObserver extends ContentObserver {
    private static final String TAG = ScreenshotObserver.class.getName();
    private static final Uri IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final long MAX_AGE_SECONDS = 10;
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    private final Context context;
    private final OnScreenshotTakenListener listener;
    private boolean started;
    private long lastReportedId = -1;

    public ScreenshotObserver(Context context, OnScreenshotTakenListener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void start() {
        if (!started) {
            context.getContentResolver().registerContentObserver(IMAGES_URI, true, this);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.getContentResolver().unregisterContentObserver(this);
            started = false;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    /**
     * Looks at the newest image only; the same image is reported once.
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(IMAGES_URI, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                long ageSeconds = System.currentTimeMillis() / 1000 - cursor.getLong(3);
                if (id != lastReportedId && ageSeconds <= MAX_AGE_SECONDS && (isScreenshot(name) || isScreenshot(path))) {
                    lastReportedId = id;
                    listener.onScreenshotTaken(ContentUris.withAppendedId(IMAGES_URI, id));
                }
            }
        } catch (SecurityException e) {
            // Without the storage permission nothing can be seen.
            Logger.e(TAG, "onChange", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isScreenshot(String nameOrPath) {
        return nameOrPath != null && nameOrPath.toLowerCase(Locale.ROOT).contains("screenshot");
    }
}
