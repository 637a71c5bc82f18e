/*
 * Keeps the signed-in user's account in step between the users web service, the local users DB and
 * the current-user id held by GeneralPreferencesService. Remote fetches store the id from the
 * response's customer information first and then hand the response to the users DAO's
 * saveFromRemoteObservable, so that later lookups through getLoggedInAccount find the saved row by
 * that id. Callback-style methods deliver results or errors to an OnDataRetrievedListener on the
 * main-thread scheduler, while the others return Observables that do nothing until subscribed. The
 * DB helper arrives through setCccDbHelper and must be set before DB access, because only
 * getLoggedInAccount and deleteAccounts check it for null.
 */
package com.ralsalio.user;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.ralsalio.CccGeneralException;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.OnDataRetrievedListener;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.loading.NoAction;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.users.UsersDao;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.log.Logger;
import com.ralsalio.preferences.GeneralPreferencesService;
import com.ralsalio.rest.common.DefaultServerJsonResponseWithStatus;
import com.ralsalio.rest.user.UsersWebService;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.ui.webview.WebViewCccDataActivity;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

import rx.Observable;
import rx.util.async.Async;

/**
 * One shared instance per injector, so a helper passed once to setCccDbHelper is seen by every
 * caller of this service.
 */
@Singleton
public class UserService {

    private static final String TAG = UserService.class.getName();

    @Inject
    private Context context;

    @Inject
    private UsersWebService usersWebService;

    @Inject
    private GeneralPreferencesService generalPreferencesService;

    /**
     * Not injected; it stays null until setCccDbHelper is called.
     */
    private CccDbHelper cccDbHelper;

    /**
     * doOnNext stores the user id before the flatMap saves the profile, so the saved row is
     * already reachable as the current user. The listener is called on the main thread with the
     * saved account, or with the failure of either the fetch or the save.
     */
    public void updateAccountFromRemote(final OnDataRetrievedListener<UserAccount> userAccountOnDataRetrievedListener) {
        usersWebService.getOwnProfile()
                .doOnNext(userProfileResponse -> {
                    String userId = userProfileResponse.getCustomerInformation().getId();
                    generalPreferencesService.saveCurrentUserId(userId);
                })
                .flatMap(cccDbHelper.getUsersDao().saveFromRemoteObservable())
                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(userAccountOnDataRetrievedListener::onDataRetrieved, throwable -> userAccountOnDataRetrievedListener.onError((Exception) throwable));
    }

    /**
     * The local save and the current-id change happen before the remote call, so they stay in
     * place even if the server update fails; such failures are only logged.
     */
    public void updateAccountToRemote(UserAccount userAccount) {
        saveAndSetAsCurrentUser(userAccount);

        usersWebService.updateProfile(userAccount
                , new Response.Listener<DefaultServerJsonResponseWithStatus>() {
                    @Override
                    public void onResponse(DefaultServerJsonResponseWithStatus response) {
                        if (response != null && !response.hasError()) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "updateAccountToRemote onErrorResponse ", error);
                    }
                });
    }

    /**
     * The current id is stored before the DB save, so it stays changed even when the save throws;
     * the SQLException is logged and not passed to the caller.
     */
    public void saveAndSetAsCurrentUser(final UserAccount userProfileResponse) {
        generalPreferencesService.saveCurrentUserId(userProfileResponse.getUserId());

        try {
            cccDbHelper.getUsersDao().save(userProfileResponse);

        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * The id is stored only when the returned Observable is subscribed, just before the save emits
     * the stored account.
     */
    public Observable<UserAccount> saveAndSetAsCurrentUser(final UserProfileResponse userProfileResponse) {
        return Observable.just(userProfileResponse)
                .doOnNext(response -> {
                    String userId = userProfileResponse.getCustomerInformation().getId();
                    generalPreferencesService.saveCurrentUserId(userId);
                })
                .flatMap(cccDbHelper.getUsersDao().saveFromRemoteObservable());
    }

    /**
     * Returns null in three cases: the helper is unset, the DAO finds no row for the current id,
     * or any Throwable is raised during the lookup.
     */
    public UserAccount getLoggedInAccount() {
        try {
            if (cccDbHelper!=null) {
                UsersDao usersDao = cccDbHelper.getUsersDao();
                return usersDao.getUser(generalPreferencesService.getCurrentUserId());
            }
        } catch (Throwable e) {
            Logger.e(TAG, "getLoggedInAccount", e);
        }

        return null;
    }

    public Observable<UserAccount> getCurrentUserObservable() {
        // The callable runs on subscription and re-reads the current id each time; downstream
        // operators get the account on the DB scheduler.
        return Async.fromCallable(() -> cccDbHelper.getUsersDao().getUser(generalPreferencesService.getCurrentUserId()))
                .observeOn(DataLoader.getDbScheduler());
    }

    /**
     * Deletes all stored accounts and then opens LoginActivity. The clear-task flags drop the
     * existing back stack, and NEW_TASK lets the start work from a non-Activity context.
     */
    private void showLoginOnError() {
        Logger.e(TAG, "Cannot retrieve current user neither from memory, nor from DB. It should be in db from login till logout");
        Logger.e(TAG, "Logging out");
        deleteAccounts();

        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns null when there is no logged-in account and logs a CccGeneralException so the log
     * carries a stack trace, without throwing.
     */
    public String getLoggedInAccountId() {
        String result = null;
        UserAccount userAccount = getLoggedInAccount();
        if (userAccount != null) {
            result = userAccount.getUserId();
        } else {
            Logger.e(TAG, new CccGeneralException("getLoggedInAccountId userAccount null"));
        }

        return result;
    }

    /**
     * A missing helper or DAO is logged rather than thrown, so this can be called while the DB is
     * not set up.
     */
    public void deleteAccounts() {
        try {
            if (cccDbHelper!=null) {
                UsersDao usersDao = cccDbHelper.getUsersDao();
                if (usersDao!=null) {
                    usersDao.deleteAll();
                } else {
                    Logger.e(TAG, "deleteAccounts usersDao is null");
                }
            } else {
                Logger.e(TAG, "deleteAccounts cccDbHelper is null");
            }
        } catch (SQLException e) {
            Logger.e(TAG, "Cannot delete current user from DB", e);
        }
    }

    public String getDeviceId() {
        String result = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return result;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Uses update rather than save, so it works on an existing row; an SQLException is logged and
     * not passed on.
     */
    public void updateUserToDB(UserAccount loggedInAccount) {
        try {
            cccDbHelper.getUsersDao().update(loggedInAccount);

        } catch (SQLException e) {
            Logger.e(TAG, "Cannot save user contact linking step passing", e);
        }
    }

    /**
     * Matches a provider by request type that is also of social type. The local list is changed
     * first. The server removal is followed by a profile refetch and save so the DB matches the
     * server. The listener gets the saved account or the error on the main thread.
     */
    public void unlinkSocialProvider(final OnDataRetrievedListener<UserAccount> accountOnDataRetrievedListener, WebViewCccDataActivity.RequestType socialProviderRequestType) {
        UserAccount userAccount = getLoggedInAccount();
        // Only the first provider matching both the request type and the social type is taken.
        final UserAccountProvider socialAccountToDelete = Collections.findFirst(userAccount.getUserAccountProviders(), new Predicate<UserAccountProvider>() {
            @Override
            public boolean apply(UserAccountProvider obj) {
                return obj.getProvider().getRequestType().equals(socialProviderRequestType) && obj.isSocialType();
            }
        });

        // When nothing matches, no request is made and the listener is never called.
        if (socialAccountToDelete!=null) {
            // The local list changes at once; the DB copy is replaced later by the refetched
            // profile.
            userAccount.getEmailProviders().remove(socialAccountToDelete);

            String idAccountToDelete = socialAccountToDelete.getIdccaa();
            usersWebService
                    .removeCustomerAccount(userAccount.getUserId(), idAccountToDelete)
                    .flatMap(response -> usersWebService.getProfile(userAccount.getUserId()))
                    .flatMap(cccDbHelper.getUsersDao().saveFromRemoteObservable())
                    .observeOn(DataLoader.mainThreadScheduler())
                    .subscribe(accountOnDataRetrievedListener::onDataRetrieved, throwable -> accountOnDataRetrievedListener.onError((Exception) throwable));
        }
    }

    /**
     * The local list removal happens when this is called, but the server removal, refetch and save
     * run only when the returned Observable is subscribed.
     */
    public Observable<UserAccount> unlinkEmailProvider(final UserAccountProvider accountDetailsData) {
        Logger.d(TAG, "unlinkEmailProvider Observable<UserAccount> unlinkEmailProvider ");
        UserAccount userAccount = getLoggedInAccount();
        final UserAccountProvider emailAccountToDelete = Collections.findFirst(userAccount.getUserAccountProviders(), new Predicate<UserAccountProvider>() {
            @Override
            public boolean apply(UserAccountProvider obj) {
                // A provider matches when its email equals the given one and it is of email type.
                return obj.getEmail().equals(accountDetailsData.getEmail()) && obj.isEmailType();
            }
        });
        if (emailAccountToDelete == null) {
            Logger.d(TAG, "unlinkEmailProvider emailAccountToDelete ");
            // An empty Observable completes without emitting, so subscribers get no account when
            // nothing matched.
            return Observable.empty();
        } else {

            userAccount.getEmailProviders().remove(emailAccountToDelete);

            String idAccountToDelete = emailAccountToDelete.getIdccaa();
            Logger.d(TAG, "unlinkEmailProvider unlinkEmailProvider ");

            // Both subscribeOn calls name the same background handler scheduler, so the requests
            // are subscribed on it either way.
            return usersWebService.removeCustomerAccount(userAccount.getUserId(), idAccountToDelete)
                    .map(new DataLoader.Logging<>(TAG, "unlinkEmailProvider removeCustomerAccount1"))
                    .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                    .map(new DataLoader.Logging<>(TAG, "unlinkEmailProvider removeCustomerAccount2"))
                    .flatMap(userProfileResponse -> usersWebService.getProfile(userAccount.getUserId()))
                    .map(new DataLoader.Logging<>(TAG, "unlinkEmailProvider removeCustomerAccount3"))
                    .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                    .flatMap(cccDbHelper.getUsersDao().saveFromRemoteObservable())
                    .map(new DataLoader.Logging<>(TAG, "unlinkEmailProvider removeCustomerAccount4"));
        }
    }

    /**
     * The listener gets the raw profile response, not the saved account.
     */
    public void refreshOwnProfile(final OnDataRetrievedListener<UserProfileResponse> userAccountOnDataRetrievedListener) {
        usersWebService.getOwnProfile()
                .doOnNext(userProfileResponse -> {

                    final String userId = userProfileResponse.getCustomerInformation().getId();
                    generalPreferencesService.saveCurrentUserId(userId);
                    // The DB save is a separate subscription; its errors go only to
                    // LogErrorAction, so the listener is not told when the save fails.
                    Observable.just(userProfileResponse)
                            .flatMap(cccDbHelper.getUsersDao().saveFromRemoteObservable())
                            .subscribe(new NoAction(), new LogErrorAction(TAG));
                })

                .observeOn(DataLoader.mainThreadScheduler())
                .subscribe(userAccountOnDataRetrievedListener::onDataRetrieved, error -> {
                    Logger.e(TAG, "refreshOwnProfile onErrorResponse", error);

                    userAccountOnDataRetrievedListener.onError((Exception) error);
                });
    }

    /**
     * Must be called before any method that reaches the DAO without a null check.
     */
    public void setCccDbHelper(CccDbHelper cccDbHelper) {
        this.cccDbHelper = cccDbHelper;
    }

    public static class UserNotLoggedInException extends Exception {

        public UserNotLoggedInException() {
            super();
        }

        public UserNotLoggedInException(String detailMessage) {
            super(detailMessage);
        }

        public UserNotLoggedInException(String detailMessage, Throwable cause) {
            super(detailMessage, cause);
        }

        public UserNotLoggedInException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * Each subscription re-reads the current user from the DB and emits its email providers one by
     * one. For the "_ALL_" id it emits every provider whose id is not "_ALL_". Any other id emits
     * the first provider with that idccaa; RxJava's first with a predicate signals
     * NoSuchElementException when none matches.
     */
    public Observable<UserAccountProvider> createMailboxObservable(@Nonnull String MailboxIdccaa) {
        Observable<UserAccountProvider> emailProviders = getCurrentUserObservable()
                .flatMap(userAccount -> Async.fromCallable(userAccount::getEmailProviders))
                .flatMap(Observable::from);

        // All
        if ("_ALL_".equals(MailboxIdccaa)) {
            return emailProviders.filter(provider -> !isMailboxAll(provider));
        }

        // Exact mailbox
        return emailProviders.first(userAccountProvider -> MailboxIdccaa.equals(userAccountProvider.getIdccaa()));
    }

    public Observable<UserAccountProvider> createAllMailboxesObservable() {
        return createMailboxObservable("_ALL_");
    }

    private boolean isMailboxAll(UserAccountProvider socialAccountToDelete) {
        return "_ALL_".equals(socialAccountToDelete.getIdccaa());
    }

    /**
     * Never null; when no account is logged in, the result is a new empty list.
     */
    @Nonnull
    public List<UserAccountProvider> getEmailProviders() {
        List<UserAccountProvider> result;

        UserAccount loggedInAccount = getLoggedInAccount();
        if (loggedInAccount != null) {
            result = loggedInAccount.getEmailProviders();
        } else {
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Inserts UserAccountProvider.allMailbox() at index 0. For example, an account with two
     * providers gives three entries, with the all-mailbox entry first.
     */
    @Nonnull
    public List<UserAccountProvider> getEmailProvidersWithAll() {
        List<UserAccountProvider> result;

        UserAccount loggedInAccount = getLoggedInAccount();
        if (loggedInAccount != null) {
            result = loggedInAccount.getEmailProviders();
        } else {
            result = new ArrayList<>();
        }

        result.add(0, UserAccountProvider.allMailbox());

        return result;
    }

    /**
     * Empty when no account is logged in or no provider has that id; when ids repeat, the first
     * match in list order wins.
     */
    public Optional<UserAccountProvider> getEmailProvider(String idCcaa) {
        Optional<UserAccountProvider> result = Stream.of(getEmailProviders())
                .filter(value -> value.getIdccaa().equals(idCcaa))
                .findFirst();

        return result;
    }

}
