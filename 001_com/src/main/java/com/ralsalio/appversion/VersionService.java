/*
 * Decides whether to send the user to an update dialog by comparing the installed version name
 * with a version string from the market or from the app's own web service. The constructor asks
 * the dex library loader for a market resolver. It also builds a cached background observable that
 * queries the resolver once it exists. If the resolver is not there yet, the observable parks a
 * listener that onInstanceLoaded or onInstanceLoadedError later wakes. The public entry points
 * filter the emitted version with isNewVersion or with the postponement-aware predicate, then
 * start the chosen dialog activity. postponeUpdate and openPlayMarket are what those dialogs can
 * call back into.
 */
package com.ralsalio.appversion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralsalio.CccApplication;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.dexlibinterfaces.DexLibLoader;
import com.ralsalio.dexlibinterfaces.marketsession.AppVersionResolverInterface;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.GeneralPreferencesService;
import com.ralsalio.rest.common.DefaultServerJsonResponse;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import roboguice.RoboGuice;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Guice binds one instance, so the cached market observable, the resolver and the listener list
 * are shared by every caller that injects it.
 */
@Singleton
public class VersionService {

    /**
     * Server error codes: a response with code 69 opens the obligatory dialog, which ignores
     * postponement, and code 68 opens the optional one, which respects it.
     */
    public static final int OBLIGATORY_VERSION_UPDATE_ERROR_CODE = 69;
    public static final int OPTIONAL_VERSION_UPDATE_ERROR_CODE = 68;
    public static final String TAG = VersionService.class.getName();

    /**
     * Callbacks waiting for the resolver. The list is filled only while the resolver is still
     * null, and it is emptied after each load success or failure, always under this object's
     * monitor.
     */
    private List<DexLibLoader.OnInstanceLoadedListener<AppVersionResolverInterface>> onInstanceLoadedListeners = new ArrayList<>();

    /**
     * Stays null until the dex loader delivers it; it is read and written under the same monitor
     * as the listener list.
     */
    private AppVersionResolverInterface marketSessionVersionResolver;

    @Inject
    GeneralPreferencesService preferencesService;

    /**
     * Emits at most one market version and then completes. Because of cache(), the market is
     * queried on the first subscription only, and later subscribers get the replayed result,
     * including a replayed error. It stays null when the constructor skips setup.
     */
    Observable<String> googlePlayVersionObservable;

    public VersionService() {
        // Under Robolectric neither the dex load nor the observable is set up.
        if (!CccApplication.isRobolectric()) {
            loadServiceFromDex();
            googlePlayVersionObservable = Observable.create(
                    new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(final Subscriber<? super String> subscriber) {
                            // Asks the market once the resolver is loaded from the dex library.
                            Logger.d(TAG, "marketSessionVersionResolver " + marketSessionVersionResolver);
                            // Same monitor as onInstanceLoaded and onInstanceLoadedError, so a
                            // resolver cannot arrive between the null check and the listener
                            // registration; otherwise the listener could be added after the
                            // wake-up and never be called.
                            synchronized (VersionService.this) {
                                if (marketSessionVersionResolver != null) {
                                    getAppVersionAndNotifySubscriber(subscriber);
                                } else {
                                    addOnMarketSessionVersionResolverInstanceLoadedListener(new DexLibLoader.OnInstanceLoadedListener<AppVersionResolverInterface>() {
                                        @Override
                                        public void onInstanceLoaded(AppVersionResolverInterface instance) {
                                            getAppVersionAndNotifySubscriber(subscriber);
                                        }

                                        @Override
                                        public void onError(Throwable t) {
                                            subscriber.onError(t);
                                        }
                                    });
                                    // The dex library may not have been ready when this service was built.
                                    loadServiceFromDex();
                                }
                            }
                        }

                        private void getAppVersionAndNotifySubscriber(final Subscriber<? super String> subscriber) {
                            try {
                                // Looks up this app's listing by its own package name. The answer
                                // arrives through the listener, and a synchronous throw is turned
                                // into onError by the catch below.
                                marketSessionVersionResolver.getMarketAppInfo(
                                        CccApplication.getApplication().getPackageName(),
                                        "market.account@mail.example",
                                        "PASSWORD_PLACEHOLDER",
                                        new AppVersionResolverInterface.OnAppVersionResolvedListener() {
                                            @Override
                                            public void onAppVersionResolved(String appMarketVersion) {
                                                Logger.i(TAG, "appMarketVersion " + appMarketVersion);
                                                // A null version completes the stream without a
                                                // value, so the filters downstream see nothing and
                                                // no dialog opens.
                                                if (appMarketVersion != null) {
                                                    subscriber.onNext(appMarketVersion);
                                                }
                                                subscriber.onCompleted();
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                Logger.e(TAG, "getAppVersionAndNotifySubscriber onError", error);
                                                subscriber.onError(error);
                                            }
                                        }
                                );
                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        }
                    }
            ).subscribeOn(DataLoader.getBackgroundHandlerScheduler()).cache();
        }
    }

    /**
     * Asks the loader for the resolver and routes the result to onInstanceLoaded or
     * onInstanceLoadedError. Without a loader it only logs, and any registered listeners keep
     * waiting.
     */
    void loadServiceFromDex() {
        CccApplication cccApplication = CccApplication.getApplication();
        DexLibLoader dexLibLoader = cccApplication.getDexLibLoader();
        Logger.d(TAG, "VersionService init " + dexLibLoader);

        if (dexLibLoader != null) {
            dexLibLoader.getMarketSessionAppVersionResolver(
                    new DexLibLoader.OnInstanceLoadedListener<AppVersionResolverInterface>() {
                        @Override
                        public void onInstanceLoaded(AppVersionResolverInterface appVersionResolverInterface) {
                            Logger.d(TAG, "onInstanceLoaded " + appVersionResolverInterface);
                            VersionService.this.onInstanceLoaded(appVersionResolverInterface);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Logger.e(TAG, throwable);
                            VersionService.this.onInstanceLoadedError(throwable);
                        }
                    }
            );
        } else {
            Logger.e(TAG, "VersionService init dex lib loader is null", new Exception("Could not load dex lib loader in version service"));
        }
    }

    private void addOnMarketSessionVersionResolverInstanceLoadedListener(DexLibLoader.OnInstanceLoadedListener<AppVersionResolverInterface> onInstanceLoadedListener) {
        onInstanceLoadedListeners.add(onInstanceLoadedListener);
    }

    /**
     * Stores the resolver before waking listeners, so any subscription that takes the monitor
     * afterwards finds it set and queries directly.
     */
    synchronized void onInstanceLoaded(AppVersionResolverInterface appVersionResolverInterface) {
        marketSessionVersionResolver = appVersionResolverInterface;
        for (DexLibLoader.OnInstanceLoadedListener<AppVersionResolverInterface> appVersionResolverInterfaceOnInstanceLoadedListener : onInstanceLoadedListeners) {
            appVersionResolverInterfaceOnInstanceLoadedListener.onInstanceLoaded(appVersionResolverInterface);
        }
        // Each waiting subscriber is answered once, even if the library is loaded twice.
        onInstanceLoadedListeners.clear();
    }

    /**
     * Fails every waiting subscriber with the loader's error; the resolver stays null.
     */
    private synchronized void onInstanceLoadedError(Throwable throwable) {
        for (DexLibLoader.OnInstanceLoadedListener<AppVersionResolverInterface> appVersionResolverInterfaceOnInstanceLoadedListener : onInstanceLoadedListeners) {
            appVersionResolverInterfaceOnInstanceLoadedListener.onError(throwable);
        }
        onInstanceLoadedListeners.clear();
    }

    /**
     * Offers the new market version unless the user has postponed that version.
     */
    public void showDialogIfNewVersionOnGooglePlay(final Context context) {
        // Uses the postponement-aware filter, the same path as the optional-update response.
        startDialogIfNewVersionOnPlayMarket(context, NewVersionOnPlayMarketDialogActivity.class);
    }

    public void ifRequiredNewVersionShowNotification(final Context context,
                                                     final DefaultServerJsonResponse jsonResponse) {
        // Only error responses are inspected; a response without an error does nothing.
        if (jsonResponse.hasError()) {
            if (jsonResponse.getErrorCode() == OBLIGATORY_VERSION_UPDATE_ERROR_CODE) {
                // Filters by isNewVersion alone, so the obligatory dialog appears even for a
                // version the user postponed.
                googlePlayVersionObservable.filter(isNewVersion(context))
                        .subscribe(
                                startActivityAction(context, ObligatoryVersionUpdateDialogActivity.class),
                                new LogErrorAction(TAG)
                        );
            }
            if (jsonResponse.getErrorCode() == OPTIONAL_VERSION_UPDATE_ERROR_CODE) {
                startDialogIfNewVersionOnPlayMarket(context, OptionalVersionUpdateDialogActivity.class);
            }
        }
    }

    public void showObligatoryUpdateIfServerNotifyAboutNewVersion(final Context context) {
        // Takes the version from this app's own web service instead of the market resolver. It
        // maps the response to its version string and opens the obligatory dialog when that string
        // counts as new.
        AppVersionWebService appVersionWebService = RoboGuice.getInjector(context)
                .getInstance(AppVersionWebService.class);
        appVersionWebService.getVersion()
                .observeOn(DataLoader.getBackgroundHandlerScheduler())
                .map(new Func1<VersionResponse, String>() {
                    @Override
                    public String call(VersionResponse versionResponse) {
                        return versionResponse.getVersion();
                    }
                })
                .filter(isNewVersion(context))
                .subscribe(
                        startActivityAction(context, ObligatoryVersionUpdateDialogActivity.class),
                        new LogErrorAction(TAG)
                );
    }

    /**
     * Wraps the two-argument check as an Rx predicate bound to the given context.
     */
    private Func1<? super String, Boolean> isNewVersion(final Context context) {
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String playMarketVersion) {
                return isNewVersion(context, playMarketVersion);
            }
        };
    }

    private void startDialogIfNewVersionOnPlayMarket(final Context context, final Class<? extends Activity> cls) {
        googlePlayVersionObservable.filter(isNewVersionNotPostponed(context))
                .subscribe(
                        startActivityAction(context, cls),
                        new LogErrorAction(TAG)
                );
    }

    /**
     * The emitted version is ignored; any value that passes the filter just starts the given
     * activity.
     */
    private Action1<String> startActivityAction(final Context context, final Class<? extends Activity> cls) {
        return new Action1<String>() {
            @Override
            public void call(String s) {
                Logger.i(TAG, "Starting Activity " + cls);
                context.startActivity(createIntent(context, cls));
            }
        };
    }

    private Intent createIntent(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        // Started from the Application (any JacksonPostRequest response), the dialog needs a task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Example: with current 2.3, market 2.4 and postponed 2.4, the result is false; with market
     * 2.5 and the same postponed value, it is true.
     */
    private Func1<String, Boolean> isNewVersionNotPostponed(final Context context) {
        return new Func1<String, Boolean>() {
            @Override
            public Boolean call(String playMarketVersion) {
                boolean isNewVersion = isNewVersion(context, playMarketVersion);
                return isNewVersion && !preferencesService.getPostponedVersion().equals(playMarketVersion);
            }
        };
    }

    /**
     * Equality test, not an ordering. With installed 2.3, a received 2.4 returns true, while a
     * received 2.3 or 1_0 returns false.
     */
    private boolean isNewVersion(Context context, String recievedVersion) {
        String curentAppVersion = getCurrentAppVersion(context);
        Logger.i(TAG, "Comparing app versions. Current = " + curentAppVersion + " Recieved = " + recievedVersion);
        return !"1_0".equals(recievedVersion) && !recievedVersion.equals(curentAppVersion);
    }

    /**
     * Stores the market version the user chose to skip, and isNewVersionNotPostponed then hides
     * that exact version until a different one appears. Because of the cache, this reuses the
     * earlier market answer rather than querying again.
     */
    void postponeUpdate() {
        googlePlayVersionObservable.subscribe(
                new Action1<String>() {
                    @Override
                    public void call(String playMarketVersion) {
                        preferencesService.savePostponedVersion(playMarketVersion);
                    }
                },
                new LogErrorAction(TAG)
        );
    }

    /**
     * Tries the market app's URI scheme first. When no activity can handle it, it opens the same
     * listing on the Google Play web page.
     */
    void openPlayMarket(Context context) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)
                    )
            );
        }
    }

    @Nonnull
    private String getCurrentAppVersion(final Context context) {
        // An empty string is returned if the package lookup fails, so isNewVersion then treats any
        // received version other than 1_0 as new.
        String currentVersion = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            currentVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, e);
        }

        return currentVersion;
    }
}
