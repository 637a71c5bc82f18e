/*
 * Runs the user's data sync at login and whenever the network becomes available. Each sync fetches
 * the own profile and saves it as the current user in a separate subscription, sends saved emails,
 * cancels any running preload, then preloads. On login the folder preload is returned to the
 * caller; on later network events stored actions are re-executed first and the network-resumed
 * preload follows. A flag kept across calls picks the path.
 */
package com.ralsalio.data.synchronization;

import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.datatransformactions.TransformDataActionService;
import com.ralsalio.db.email.entity.EmailFolder;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.gcm.GcmRegistrar;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.user.UsersWebService;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.user.UserService;
import com.ralsalio.user.login.LoginService;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.util.async.Async;

@Singleton
public class SyncDataService {
    private static final String TAG = SyncDataService.class.getName();
    @Inject
    ApplicationDataPreloader applicationDataPreloader;
    @Inject
    GcmRegistrar gcmRegistrar;
    @Inject
    private LoginService loginService;
    @Inject
    SendEmailService sendEmailService;
    @Inject
    TransformDataActionService transformDataActionService;
    @Inject
    UserService userService;
    @Inject
    UsersWebService usersWebService;

    /**
     * Starts true, so the first logged-in connectivity event takes the login path and every later
     * one takes the re-execute path.
     */
    private boolean isFirstNetworkAvailabilityReceived = true;

    public void synchronizeUserDataOnLogin() {
        // The empty handler discards the folders; only errors are logged.
        synchronizeUserData(false).subscribe(emailFolders -> {
        }, new LogErrorAction(TAG));

    }

    public Observable<Object> synchronizeOnConnectToInternet() {
        // Runs on the background scheduler and emits null; nothing happens and the flag stays
        // unchanged while no user is logged in.
        return Async.fromCallable(() -> {
            if (loginService.isUserLoggedIn()) {
                if (isFirstNetworkAvailabilityReceived) {
                    synchronizeUserDataOnLogin();
                } else {
                    synchronizeUserDataOnFirstTimeInternetAppears();
                }
                isFirstNetworkAvailabilityReceived = false;
            }
            return null;
        }).subscribeOn(DataLoader.getBackgroundHandlerScheduler());
    }

    void synchronizeUserDataOnFirstTimeInternetAppears() {
        synchronizeUserData(true).subscribe(emailFolders -> {
        }, new LogErrorAction(TAG));
    }

    private Observable<List<EmailFolder>> synchronizeUserData(boolean isFirstNetworkAvailabilityReceived) {
        Logger.d(TAG, "synchronizeUserData");
        Observable<UserProfileResponse> observable = usersWebService.getOwnProfileOnLogin(gcmRegistrar.getRegistrationId());
        // This profile save is subscribed here and not joined into the returned observable, so the
        // preload does not wait for it and its errors are only logged.
        observable.observeOn(DataLoader.mainThreadScheduler()).flatMap(userService::saveAndSetAsCurrentUser)
                .subscribe(new NoAction(), new LogErrorAction(TAG));

        return sendSavedEmailsAndPreload(isFirstNetworkAvailabilityReceived);
    }

    private Observable<List<EmailFolder>> sendSavedEmailsAndPreload(boolean isFirstNetworkAvailabilityReceived) {
        // These calls run when synchronizeUserData is invoked, before anyone subscribes to the
        // result.
        sendEmailService.sendSavedEmails();
        applicationDataPreloader.cancelCurrentPreload();

        Logger.d(TAG, "synchronizeUserData isFirstNetworkAvailabilityReceived " + isFirstNetworkAvailabilityReceived);

        Observable<List<EmailFolder>> observable;
        if (!isFirstNetworkAvailabilityReceived) {
            observable = applicationDataPreloader.preloadDataOnLogin();
        } else {
            // The network-resumed preload starts whether re-execution completes or fails.
            transformDataActionService.tryToReexecuteActions()
                    .subscribe(new NoAction(), throwable -> applicationDataPreloader.preloadDataOnNetworkResumed(),
                            () -> applicationDataPreloader.preloadDataOnNetworkResumed());
            // Subscribers complete at once with no folders, because the preload here is started
            // inside the subscription above.
            observable = Observable.empty();
        }
        return observable;
    }

    public Observable<Void> synchronizeUserDataOnLoginO() {
        // Each folder list becomes null, so callers only learn of completion or error.
        return synchronizeUserData(false).map(emailFolders -> null);
    }
}
