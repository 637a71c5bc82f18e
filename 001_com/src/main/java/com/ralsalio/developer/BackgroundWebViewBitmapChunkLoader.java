package com.ralsalio.developer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsalio.email.ui.blur.FastBlurHelper;
import com.ralsalio.files.StorageHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

import roboguice.RoboGuice;

/**
 * An object set up to load a given web view that is not attached to the screen, and create multiple bitmaps
 * (which can have an arbitrary maximum height) from the web view (which can be of an arbitrary height).
 *
 * The bitmap chunks can then be retrieved via the onBitmapChunkRetrieved() listener when they've been
 * generated.
 *
 * The bitmap chunks can also be saved to disk to display later (e.g. in a scroll view).
 */
public class BackgroundWebViewBitmapChunkLoader {

    private static final String TAG = BackgroundWebViewBitmapChunkLoader.class.getName();
    @Inject
    private LayoutInflater inflater;
    @Inject
    private UserService userService;

    private final Activity activity;

    private StorageHelper storageHelper;
    private int defaultBitmapChunkSizePx;
    private Handler handler;
    private TestWebView inflatedWebView;
    private Bitmap previousBitmap;
    private View parentView;

    private int initialWidthPixels;
    private int initialHeightPixels;

    private static final int DEFAULT_CHUNK_HEIGHT_DP = 300;

    /**
     * Creates and initializes an object to load a specified web view and compute bitmap chunks.
     */
    public BackgroundWebViewBitmapChunkLoader(Activity activity) {
        // Injection has to run first, because getInflatedWebView() uses the injected inflater and
        // getStorageHelper() uses userService.
        RoboGuice.injectMembers(activity, this);
        this.activity = activity;
        handler = new Handler();
        // Chunk height is fixed here in pixels, e.g. 300 dp at density 2.0 gives 600 px per chunk.
        defaultBitmapChunkSizePx = pxFromDp(DEFAULT_CHUNK_HEIGHT_DP);

        inflatedWebView = getInflatedWebView();

        // Set the bounds of the view to be that of the screen width and height
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        initialWidthPixels = metrics.widthPixels;
        initialHeightPixels = metrics.heightPixels;

        Logger.e(TAG, "onCreate   metrics.heightPixels = " + metrics.heightPixels + " metrics.widthPixels = " + metrics.widthPixels);

        // convert to sensible format for measuring
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(initialWidthPixels, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(initialHeightPixels, View.MeasureSpec.EXACTLY);

        Logger.e(TAG, "onCreate   measuredWidth= " + measuredWidth + " measuredHeight = " + measuredHeight);

        // A view that is never attached gets no layout pass, so it is measured and laid out by
        // hand before it can be drawn.
        layoutInflatedWebView(inflatedWebView, measuredWidth, measuredHeight);
    }

    /**
     * Loads an arbitrary HTML string into the web view.
     * @param html The HTML to be loaded.
     */
    public void loadHtml(final String html) {
        // With a null base URL, the HTML has no origin to resolve relative links against.
        inflatedWebView.loadDataWithBaseURL(null, html, "text/html; charset=utf-8", "UTF-8", null);
    }

    /**
     * Generates bitmap chunks (of a maximum standard height) from the background WebView.
     * @param bitmapChunkRetrievedListener A listener that is called for each generated chunk and once
     *                                     all chunks have been generated.
     */
    public void generateBitmapChunksFromWebView(final BitmapChunkRetrievedListener bitmapChunkRetrievedListener) {
        processBitmapChunks(inflatedWebView, initialWidthPixels, initialHeightPixels, bitmapChunkRetrievedListener);
    }

    /**
     * Saves every chunk as a PNG .ccc file, with indices 0, 1, 2... from the top, then notifies
     * the listener once all files are written.
     */
    public void saveWebViewToFileInBitmapChunks(final String cccEmailId, final OnBitmapChunksSavedListener onBitmapChunksSavedListener) {

        processBitmapChunks(inflatedWebView, initialWidthPixels, initialHeightPixels, new BitmapChunkRetrievedListener() {
            // This counter belongs to this call's listener, so each save starts again at index 0
            // and overwrites earlier files with the same index.
            int bitmapChunkCounter = 0;

            @Override
            public void onBitmapChunkRetrieved(Bitmap bitmapChunk) {
                // Each chunk is recycled once it is written, so it must not be touched after this
                // call.
                saveBitmapChunkToFile(cccEmailId, bitmapChunkCounter++, bitmapChunk, true);
            }

            @Override
            public void onFinish() {
                getBitmapChunksForCccEmail(cccEmailId);
                onBitmapChunksSavedListener.onBitmapChunksSaved();
            }
        });
    }

    /**
     * Inflates the background WebView.
     * @return The inflated WebView.
     */
    private TestWebView getInflatedWebView() {
        // The parent view is kept because measure and layout are applied to it rather than to the
        // WebView.
        parentView = inflater.inflate(R.layout.test_webview, null);
        TestWebView webView = (TestWebView) parentView.findViewById(R.id.test_webview_inflate);
        return webView;
    }

    private int pxFromDp(final float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Lays out the inflated WebView. Must be done before preparing the bitmap.
     * @return The given WebView.
     */
    private WebView layoutInflatedWebView(final WebView webView, final int measuredWidth, final int measuredHeight) {
        // Measuring and laying out the parent also sizes the WebView inside it.
        parentView.measure(measuredWidth, measuredHeight);
        int measuredWidth2 = parentView.getMeasuredWidth();
        int measuredHeight2 = parentView.getMeasuredHeight();

        parentView.layout(0, 0, measuredWidth2, measuredHeight2);
        return webView;
    }

    /**
     * Process the bitmap chunks on the given WebView to the given callback.
     * @param webViewToTakeBitmapFrom The WebView to be converted to a bitmap and processed by this method.
     * @param widthPx The width in pixels of each bitmap.
     * @param heightPx The height in pixels of the layout; not used for chunking.
     * @param bitmapChunkRetrievedListener The listener used to notify that individual bitmaps have been
     *                                     generated and/or finished generating all of them.
     */
    private void processBitmapChunks(final WebView webViewToTakeBitmapFrom,
                                     final int widthPx,
                                     final int heightPx,
                                     final BitmapChunkRetrievedListener bitmapChunkRetrievedListener) {
        // This replaces any earlier client, and chunking only starts on the next onPageFinished.
        // HTML must therefore be loaded after this is called, or no chunks are produced.
        webViewToTakeBitmapFrom.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Logger.e(TAG, "onPageFinished");

                // Give the web view a moment to render before drawing it
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Numbering restarts at 0 on every page finish.
                        int bitmapChunkCounter = 0;
                        Logger.e(TAG,
                                "  webViewToTakeBitmapFrom.post run() "
                        );

                        Bitmap nextBitmap = null;
                        do {
                            // getContentHeight() is in density-independent units and is converted
                            // here. For example, 1000 at density 2.0 is 2000 px, which with 600 px
                            // chunks gives 600, 600, 600 and 200, then null.
                            nextBitmap = getBitmapChunkFromWebView(webViewToTakeBitmapFrom, widthPx, pxFromDp(webViewToTakeBitmapFrom.getContentHeight()), defaultBitmapChunkSizePx, bitmapChunkCounter++);
                            if (nextBitmap != null) {
                                Logger.e(TAG, "bitmap = " + nextBitmap);
                                bitmapChunkRetrievedListener.onBitmapChunkRetrieved(nextBitmap);
                            }
                        } while (nextBitmap != null);

                        // Called even when no chunk was produced, e.g. when the content height is
                        // 0.
                        bitmapChunkRetrievedListener.onFinish();
                    }
                }, 50);
            }
        });
    }

    /**
     * Generates a blurred Bitmap chunk from the background WebView and returns that Bitmap.
     * @param webViewToTakeBitmapFrom The background WebView to take a Bitmap from.
     * @param widthPx The width in pixels to apply to the returned Bitmap.
     * @param fullBitmapHeightPx The full height in pixels of the WebView content.
     * @param bitmapChunkHeight The maximum height allowed for each of the bitmaps resulting from this method.
     * @param chunkNumber The index of the chunk to capture, counted from the top.
     * @return A Bitmap with the given width, or null when the chunk lies past the end of the content.
     */
    private Bitmap getBitmapChunkFromWebView(
            final WebView webViewToTakeBitmapFrom,
            final int widthPx,
            final int fullBitmapHeightPx,
            final int bitmapChunkHeight,
            final int chunkNumber) {

        // Note that the bitmapOffset refers to the offset along the y-axis (vertical offset).

        // Assumes a top to bottom rendering of a user's email with an arbitrary height and width.
        final int bitmapOffsetPx = bitmapChunkHeight * chunkNumber;
        // For example, chunk 3 of 2000 px content with 600 px chunks gives offset 1800 and 200 px
        // remaining.
        final int possibleFinalChunkLengthPx = fullBitmapHeightPx - bitmapOffsetPx;

        Logger.e(TAG, "getBitmapChunkFromWebView possibleFinalChunkLength = " + possibleFinalChunkLengthPx);

        // Returning null is the only thing that ends the loop in processBitmapChunks().
        if (possibleFinalChunkLengthPx <= 0) {
            return null;
        }


        // Only the last chunk can be shorter than bitmapChunkHeight.
        final int nextBitmapChunkHeightPx = Math.min(possibleFinalChunkLengthPx, bitmapChunkHeight);


        int heightToUsePx = nextBitmapChunkHeightPx;
        Logger.e(TAG, "getBitmapChunkFromWebView heightToUse for bitmap = " + heightToUsePx + " fullBitmapHeight = " + fullBitmapHeightPx);
        Bitmap bitmap = Bitmap.createBitmap(widthPx, heightToUsePx, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bitmap);

        Logger.e(TAG, "getBitmapChunkFromWebView bitmapOffset = " + bitmapOffsetPx + " nextBitmapChunkHeight = " + nextBitmapChunkHeightPx);
        // Shifts the content up so that row bitmapOffsetPx lands on the bitmap's top edge.
        bigCanvas.translate(0, -bitmapOffsetPx);
        // The clip is in content coordinates after the translate, so only this chunk's band is
        // drawn.
        bigCanvas.clipRect(0, bitmapOffsetPx, widthPx, bitmapOffsetPx + heightToUsePx);

        webViewToTakeBitmapFrom.draw(bigCanvas);

        // Every chunk is blurred before it is delivered; the parameters are passed to
        // FastBlurHelper as they are.
        return FastBlurHelper.doBlur(bitmap, 18, false);
    }

    /**
     * Lists the saved chunk files for the id. When no user is logged in, the error is only logged.
     */
    private void getBitmapChunksForCccEmail(final String cccEmailId) {
        File[] files;

        try {
            File bitmapChunkDirectory = getStorageHelper().getPrivateStorageDirectory();
            Logger.e(TAG, "getBitmapChunksForCccEmail getPrivateStorageDirectory = " + bitmapChunkDirectory.getAbsolutePath());

            final String bitmapChunkFilesPrefix = generateBitmapChunkFilePathPrefix(cccEmailId);

            files = bitmapChunkDirectory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(bitmapChunkFilesPrefix);
                }
            });

            Logger.e(TAG, "getBitmapChunksForCccEmail " + Arrays.toString(files));

        } catch (UserService.UserNotLoggedInException e) {
            Logger.e(TAG, "getBitmapChunksForCccEmail", e);
        }
    }

    /**
     * Any file whose name starts with this prefix counts as a chunk of the email, so the prefix
     * also matches longer ids that begin with cccEmailId.
     */
    public static String generateBitmapChunkFilePathPrefix(final String cccEmailId) {
        return String.format("chunk_%s",
                cccEmailId);
    }

    private String generateBitmapChunkFilePath(final String cccFileStorageDirectory, final String cccEmailId, final int bitmapChunkIndex) {
        // For example, id "abc" and index 2 give "<dir>/chunk_abc_2.ccc".
        return String.format("%s/%s_%d.ccc",
                cccFileStorageDirectory,
                generateBitmapChunkFilePathPrefix(cccEmailId),
                bitmapChunkIndex);
    }

    private void saveBitmapChunkToFile(final String cccEmailId, final int bitmapChunkIndex, final Bitmap bitmap, final boolean shouldRecycle) {

        // Saved as a PNG in a .ccc file in the private storage directory
        try {
            String nextBitmapChunkFilePath = generateBitmapChunkFilePath(getStorageHelper().getPrivateStorageDirectory().getPath(), cccEmailId, bitmapChunkIndex);
            Logger.e(TAG, "saveBitmapChunkToFile nextBitmapChunkFilePath = " + nextBitmapChunkFilePath);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(nextBitmapChunkFilePath);
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (Exception e) {
                Logger.e(TAG, "saveBitmapChunkToFile compress", e);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Logger.e(TAG, "saveBitmapChunkToFile close", e);
                    }
                }
            }
            // The bitmap is recycled even when writing failed.
            if (shouldRecycle && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (UserService.UserNotLoggedInException e) {
            Logger.e(TAG, "saveBitmapChunkToFile", e);
        }
    }

    /**
     * Created on first use, after injection has set userService.
     */
    private StorageHelper getStorageHelper() {
        if (storageHelper == null) {
            storageHelper = new StorageHelper(activity, userService);
        }
        return storageHelper;
    }

    /**
     * A listener object that will receive each bitmap chunk generated from processing the background WebView.
     * It will be notified once each bitmap chunk is generated by the BackgroundWebViewBitmapChunkLoader object,
     * and then once when all bitmap chunks have been retrieved.
     */
    public interface BitmapChunkRetrievedListener {
        /**
         * Implementing classes will be notified when a bitmap chunk has been retrieved from the parent
         * BackgroundWebViewBitmapChunkLoader object. Chunks are delivered from top to bottom.
         * @param bitmapChunk The retrieved bitmap chunk.
         */
        void onBitmapChunkRetrieved(final Bitmap bitmapChunk);

        /**
         * Implementing classes will be notified when all of the bitmap chunks have been retrieved
         * from the parent BackgroundWebViewBitmapChunkLoader object.
         */
        void onFinish();
    }

    public interface OnBitmapChunksSavedListener {
        void onBitmapChunksSaved();
    }
}
