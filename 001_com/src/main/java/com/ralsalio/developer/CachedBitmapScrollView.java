/*
 * Shows a saved set of bitmap chunks around a live web view. init stacks a top chunk list, a web
 * view and a bottom chunk list with equal weights. showBitmapChunks reads the chunk files for an
 * email id from private storage, sorts them by index, adds each decoded bitmap to both lists, and
 * then loads the given HTML into the middle web view. The top list gets a white block before its
 * chunks, and the bottom list gets one after its chunks and is then scrolled down by its own
 * height.
 */
package com.ralsalio.developer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralsalio.files.StorageHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * A custom layout that contains chunks of cached bitmaps, retrieved from .ccc file storage.
 */
public class CachedBitmapScrollView extends RelativeLayout {

    private static final String TAG = CachedBitmapScrollView.class.getName();

    private BitmapChunkListView topBitmapChunkListView;
    private WebView middleWebView;
    private BitmapChunkListView bottomBitmapChunkListView;
    private StorageHelper storageHelper;
    private BitmapFactory.Options options;
    /**
     * Set only by showBitmapChunks and read when the storage helper is first created.
     */
    private UserService userService;

    public CachedBitmapScrollView(Context context) {
        super(context);
        init();
    }

    public CachedBitmapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CachedBitmapScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The user service is stored first because loadChunkedBitmap reaches getStorageHelper, which
     * builds the helper with it.
     */
    public void showBitmapChunks(final String textViewBody, final String cccEmailId, final UserService userService) {
        this.userService = userService;

        loadChunkedBitmap(cccEmailId);

        middleWebView.loadDataWithBaseURL(null, textViewBody, "text/html; charset=utf-8", "UTF-8", null);
    }

    private void init() {
        // Every chunk file is decoded with these options, as 32-bit ARGB bitmaps.
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        LayoutParams linearLayoutLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutLayoutParams);

        addView(linearLayout);

        // All three children share this one params object. With MATCH_PARENT height and weight 1
        // each in a vertical layout, they split the height equally: for 900px each gets 900 -
        // (2700 - 900) / 3 = 300px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1.0f;

        topBitmapChunkListView = new BitmapChunkListView(getContext());
        topBitmapChunkListView.setLayoutParams(layoutParams);
        linearLayout.addView(topBitmapChunkListView);

        middleWebView = new WebView(getContext());
        middleWebView.setVerticalScrollBarEnabled(false);
        middleWebView.setLayoutParams(layoutParams);
        linearLayout.addView(middleWebView);

        bottomBitmapChunkListView = new BitmapChunkListView(getContext());
        bottomBitmapChunkListView.setLayoutParams(layoutParams);
        linearLayout.addView(bottomBitmapChunkListView);
    }

    private void loadChunkedBitmap(final String cccEmailId) {
        try {
            File[] bitmapChunkFiles = getBitmapChunksForCccEmail(cccEmailId);
            if (bitmapChunkFiles != null) {
                // listFiles() gives no order, so the chunks are put in their index order first.
                Arrays.sort(bitmapChunkFiles, (first, second) -> chunkIndex(first) - chunkIndex(second));
                // The white block takes the list's height as measured at this moment, which is
                // zero if no layout pass has run yet.
                topBitmapChunkListView.addWhiteViewToLayout(topBitmapChunkListView.getMeasuredHeight());
                for (File bitmapChunkFile : bitmapChunkFiles) {
                    // Each file is decoded once, and the same Bitmap object is handed to both
                    // lists.
                    Bitmap bitmapChunk = BitmapFactory.decodeFile(bitmapChunkFile.getAbsolutePath(), options);
                    Logger.e(TAG, "loadChunkedBitmap addItem " + bitmapChunkFile);
                    topBitmapChunkListView.addItem(bitmapChunk);
                    bottomBitmapChunkListView.addItem(bitmapChunk);
                }
                bottomBitmapChunkListView.addWhiteViewToLayout(bottomBitmapChunkListView.getMeasuredHeight());
                // A positive direction asks whether the bottom list can scroll further down.
                Logger.e(TAG, "bottomBitmapChunkListView" + bottomBitmapChunkListView.canScrollVertically(2));
                // Moves the bottom list down by its own measured height from the start, once the
                // next layout has measured the added chunks; before it the scroll clamps to zero.
                bottomBitmapChunkListView.post(() -> bottomBitmapChunkListView.scrollBy(0, bottomBitmapChunkListView.getMeasuredHeight()));
            }
        } catch (UserService.UserNotLoggedInException e) {
            Logger.e(TAG, "loadChunkedBitmap", e);
        }
    }

    /**
     * Matches files whose names start with the same prefix the loader uses when saving. listFiles
     * gives null when the directory cannot be listed, and loadChunkedBitmap then adds nothing. An
     * empty array gives only the two white blocks.
     */
    private File[] getBitmapChunksForCccEmail(final String cccEmailId) throws UserService.UserNotLoggedInException {
        File[] files;

        File bitmapChunkDirectory = getStorageHelper().getPrivateStorageDirectory();
        Logger.e(TAG, "getBitmapChunksForCccEmail getPrivateStorageDirectory = " + bitmapChunkDirectory.getAbsolutePath());

        final String bitmapChunkFilesPrefix = BackgroundWebViewBitmapChunkLoader.generateBitmapChunkFilePathPrefix(cccEmailId);

        files = bitmapChunkDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.startsWith(bitmapChunkFilesPrefix);
            }
        });

        Logger.e(TAG, "getBitmapChunksForCccEmail " + Arrays.toString(files));

        return files;
    }

    /**
     * The index that ends a chunk file's name, e.g. 2 for "chunk_abc_2.ccc".
     */
    private static int chunkIndex(File bitmapChunkFile) {
        String name = bitmapChunkFile.getName();
        // For "chunk_abc_12.ccc" the last '_' is at 9 and the last '.' at 12, so substring(10, 12)
        // gives "12". A name without a number there throws NumberFormatException, which
        // loadChunkedBitmap does not catch.
        return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1, name.lastIndexOf('.')));
    }

    /**
     * The helper is created once and cached, so it keeps the user service that was set on the
     * first call. Later calls to showBitmapChunks with another service do not replace it.
     */
    private StorageHelper getStorageHelper() {
        if (storageHelper == null) {
            storageHelper = new StorageHelper(getContext(), userService);
        }
        return storageHelper;
    }
}
