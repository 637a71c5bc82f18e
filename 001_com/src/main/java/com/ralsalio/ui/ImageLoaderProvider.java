/*
 * Guice provider for the image loader. Every get returns the same process-wide ImageLoader. The
 * first call, under the class lock, builds a configuration from the application context, sets
 * memory and disk caching as the default display options, and routes network downloads through
 * HurlStack.rewriteUrl before initialising the loader.
 */
package com.ralsalio.ui;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hands out the universal-image-loader singleton, configured and initialised on first use with
 * memory and disk caching of the loaded images.
 */
public class ImageLoaderProvider implements Provider<ImageLoader> {

    private final Context context;

    @Inject
    public ImageLoaderProvider(Context context) {
        this.context = context;
    }

    @Override
    public ImageLoader get() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Locking on the class makes the isInited check and init one step, so two threads
        // injecting at once do not both run init.
        synchronized (ImageLoaderProvider.class) {
            if (!imageLoader.isInited()) {
                DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
                // The application context is used so the long-lived singleton does not keep a
                // reference to the injected context, which may be an activity.
                ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                        .defaultDisplayImageOptions(displayImageOptions)
                        .imageDownloader(new BaseImageDownloader(context.getApplicationContext()) {
                            // Images follow the setting that points the app's requests elsewhere.
                            @Override
                            protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                                // Only the address is rewritten; the extra download argument is
                                // passed on unchanged.
                                return super.getStreamFromNetwork(HurlStack.rewriteUrl(imageUri), extra);
                            }
                        })
                        .build();
                imageLoader.init(configuration);
            }
        }
        return imageLoader;
    }
}
