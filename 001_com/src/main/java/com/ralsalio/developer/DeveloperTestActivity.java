/*
 * Renders a fixed passage of text into bitmap chunks in the background, then shows them in the
 * layout's scroll view. BackgroundWebViewBitmapChunkLoader gets the text first and is then asked
 * to save its chunks under the id "test_ccc_id". When its listener reports that the save is done,
 * the same text and id, together with the injected userService, go to
 * CachedBitmapScrollView.showBitmapChunks. Independently, the layout's WebView is filled with a
 * short inline HTML page that holds two links.
 */
package com.ralsalio.developer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_developer_test)
public class DeveloperTestActivity extends RoboActivity {
    private static final String TAG = DeveloperTestActivity.class.getName();
    private static final int DEFAULT_CHUNK_HEIGHT_DP = 300;

    private int defaultBitmapChunkSizePx;

    private View parentView;

    @Inject private LayoutInflater inflater;
    @Inject private UserService userService;

    /**
     * Displays the chunks saved under the same id that is passed to the loader in onCreate.
     */
    @InjectView(R.id.test_cache_bitmap_scroll_view) private CachedBitmapScrollView cachedBitmapScrollView;

    @InjectView(R.id.test_imageview) private ImageView testImageView;
    private Bitmap previousBitmap;
    private Bitmap bm;

    private volatile Bitmap bitmapChunk;
    private TestWebView inflatedWebView;

    @InjectView(R.id.test_webview) private WebView webView;

    private int initialWidthPixels;
    private int initialHeightPixels;

    private BackgroundWebViewBitmapChunkLoader backgroundWebViewBitmapChunkLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay first: injection happens here, and the listener and the loadDataWithBaseURL
        // call below both use injected views.
        super.onCreate(savedInstanceState);

        backgroundWebViewBitmapChunkLoader = new BackgroundWebViewBitmapChunkLoader(this);

        String testText = "In recent decades, epidemiology, public health, and medical sciences have been increasingly compartmentalized into narrower disciplines. The authors recognize the value of integration of divergent scientific fields in order to createNewInstance new methods, concepts, paradigms, and knowledge. Herein they describe the recent emergence of molecular pathological epidemiology (MPE), which represents an integration of population and molecular biologic science to gain insights into the etiologies, pathogenesis, evolution, and outcomes of complex multifactorial diseases. Most human diseases, including common cancers (such as breast, lung, prostate, and colorectal cancers, leukemia, and lymphoma) and other chronic diseases (such as diabetes mellitus, cardiovascular diseases, hypertension, autoimmune diseases, psychiatric diseases, and some infectious diseases), are caused by alterations in the genome, epigenome, transcriptome, proteome, metabolome, microbiome, and interactome of all of the above components. In this era of personalized medicine and personalized prevention, we need integrated science (such as MPE) which can decipher diseases at the molecular, genetic, cellular, and population levels simultaneously. The authors believe that convergence and integration of multiple disciplines should be commonplace in research and education. We need to be open-minded and flexible in designing integrated education curricula and training programs for future students, clinicians, practitioners, and investigators.\n\nKey words\neducation, public health professional health care reform individualized medicine interdisciplinary communication molecular epidemiology pathology\nPrevious Section\nNext Section\n-------------------------------------------------------------------------------------";
        // The text is handed to the loader before the save is requested, and the same string is
        // passed again to the scroll view in the callback.
        backgroundWebViewBitmapChunkLoader.loadHtml(testText);

        // The id given here and the one passed to showBitmapChunks must match so the scroll view
        // looks up the chunks this save produced.
        backgroundWebViewBitmapChunkLoader.saveWebViewToFileInBitmapChunks("test_ccc_id", new BackgroundWebViewBitmapChunkLoader.OnBitmapChunksSavedListener() {
            @Override
            public void onBitmapChunksSaved() {
                // Runs only once the loader reports the chunks saved; testText is captured by this
                // anonymous class, so it has to stay effectively final.
                cachedBitmapScrollView.showBitmapChunks(testText, "test_ccc_id", userService);
            }
        });

        // The base URL is used to resolve any relative URLs in the page; both links here are
        // absolute. The last argument is the history URL, left null.
        webView.loadDataWithBaseURL("http://www.app-host.example", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<body>\n" +
                "this some text <br/><br/><br/><br/><br/>\n" +
                "<a href=\""+ "http://www.w3schools.com" +"\">This is a link</a>\n" +
                "<br/><br/><br/><br/><br/>\n" +
                "<a href=\""+ "http://www.w3schools.com/2" +"\">This is a link2</a>\n" +
                "</body>\n" +
                "</html>\n"
                , "text/html; charset=utf-8", "UTF-8", null);
    }
}
