/*
 * Stand-in for android-pdfview (com.joanzapata.pdfview), which no registry serves: only the
 * members this project calls.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows one page of a PDF at a time, fitted to the view's width, drawn by the platform's
 * PdfRenderer. With swipe enabled a horizontal fling turns the page. A file that cannot be opened
 * leaves the view empty (and is logged).
 */
public class PDFView extends View {

    private static final String TAG = "PDFView";

    private PdfRenderer renderer;
    private int page;
    private boolean swipeEnabled;
    private Bitmap pageBitmap;
    private final GestureDetector gestureDetector;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return swipeEnabled;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                showPage(page + (velocityX < 0 ? 1 : -1));
                return true;
            }
        });
    }

    /** An asset of the app, copied to the cache directory because PdfRenderer needs a file. */
    public Configurator fromAsset(String assetName) {
        File copy = new File(getContext().getCacheDir(), "pdfview-" + assetName.replace('/', '_'));
        try (InputStream in = getContext().getAssets().open(assetName); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot read asset " + assetName, e);
        }
        return new Configurator(copy);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean enableSwipe = true;

        Configurator(File file) {
            this.file = file;
        }

        /** The first page shown, counted from 1. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** This stand-in draws no minimap, so only false is honoured. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public void load() {
            recycle();
            swipeEnabled = enableSwipe;
            try {
                // The file is opened here on the calling thread, and pages are rendered on the UI
                // thread in onDraw. The library instead decodes in a background task.
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (IOException | RuntimeException | LinkageError e) {
                // LinkageError: a host without Android's native PDF renderer
                Log.e(TAG, "Cannot open " + file, e);
                return;
            }
            showPage(defaultPage - 1);
        }
    }

    private void showPage(int index) {
        if (renderer == null || index < 0 || index >= renderer.getPageCount()) {
            return;
        }
        page = index;
        pageBitmap = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only horizontal flings are acted on here. The library's view also zooms on pinch and
        // double tap, and pages are dragged rather than flung.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null || getWidth() == 0) {
            return;
        }
        if (pageBitmap == null || pageBitmap.getWidth() != getWidth()) {
            try (PdfRenderer.Page pdfPage = renderer.openPage(page)) {
                int height = Math.max(1, getWidth() * pdfPage.getHeight() / pdfPage.getWidth());
                pageBitmap = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
                pageBitmap.eraseColor(Color.WHITE);
                pdfPage.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } catch (RuntimeException e) {
                Log.e(TAG, "Cannot render page " + page, e);
                renderer = null;
                return;
            }
        }
        canvas.drawBitmap(pageBitmap, 0, 0, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void recycle() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        pageBitmap = null;
    }
}
