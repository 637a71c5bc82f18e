/*
 * Guice module that binds the image loader, the Volley request queue and the ORMLite connection
 * source to their providers, so each injection point gets its instance from the provider rather
 * than building the object itself.
 */
package com.ralsalio.inject;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.ralsalio.db.AndroidConnectionSourceProvider;
import com.ralsalio.inject.provider.RequestQueueProvider;
import com.ralsalio.ui.ImageLoaderProvider;
import com.google.inject.AbstractModule;
import com.google.inject.Inject;
import com.j256.ormlite.support.ConnectionSource;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppInjectionModule extends AbstractModule {

    @Inject
    private Context context;

    public AppInjectionModule() {
    }

    /**
     * Lets the module be built directly from the Application, which is stored as the context.
     */
    public AppInjectionModule(Application application) {
        this.context = application;
    }

    @Override
    protected void configure() {
        bind(ImageLoader.class).toProvider(ImageLoaderProvider.class);
        bind(RequestQueue.class).toProvider(RequestQueueProvider.class);
        bind(ConnectionSource.class).toProvider(AndroidConnectionSourceProvider.class);

    }

}
