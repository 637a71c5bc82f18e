/*
 * Drives the signed-in session. Login saves the server profile as the current user and then syncs
 * data. Logout broadcasts the event, tears down state and returns to the login screen. App start
 * checks whether a stored user can be resumed. Both login and resume go through
 * tryToSynchronizeUserData, which broadcasts the logged-in event, waits for push registration, and
 * runs the login sync only when a network connection is up. Login eligibility and provider support
 * come from the profile's customer information, and a fixed list of ids and email addresses can
 * override both.
 */
package com.ralsalio.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.ralsalio.CccGeneralException;
import com.ralsalio.data.AppCacheService;
import com.ralsalio.data.DataLoader;
import com.ralsalio.data.loading.LogErrorAction;
import com.ralsalio.data.synchronization.ApplicationDataPreloader;
import com.ralsalio.data.synchronization.SyncDataService;
import com.ralsalio.datatransformactions.TransformDataActionService;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.users.UsersDao;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.email.rest.ListAttachmentsWebService;
import com.ralsalio.email.rest.ListEmailsStatusWebService;
import com.ralsalio.email.rest.ListEmailsWebService;
import com.ralsalio.email.rest.folders.GetFoldersListWebService;
import com.ralsalio.email.sending.SendEmailService;
import com.ralsalio.gcm.GcmRegistrar;
import com.ralsalio.log.Logger;
import com.ralsalio.notifications.NotificationService;
import com.ralsalio.preferences.GeneralPreferencesService;
import com.ralsalio.rest.contacts.entity.GetPagedContactListWebService;
import com.ralsalio.rest.user.UsersWebService;
import com.ralsalio.rest.user.entity.CustomerInformationData;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.restart.TaskRemovedService;
import com.ralsalio.ui.LoginActivity;
import com.ralsalio.ui.menu.MainStartActivity;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.util.async.Async;

/**
 * One instance per injector, so the constructor starts the task-removed service once for that
 * injector, and all callers share the captured context.
 */
@Singleton
public class LoginService {
  private final static String TAG = LoginService.class.getName();

  @Inject
  private ConnectivityManager connectivityManager;
  @Inject
  private GcmRegistrar gcmRegistrar;
  @Inject
  private SendEmailService sendEmailService;

  @Inject
  private ListEmailsStatusWebService listEmailsStatusWebService;
  @Inject
  private ListEmailsWebService listEmailsWebService;
  @Inject
  private ListAttachmentsWebService listAttachmentsWebService;
  @Inject
  private GetFoldersListWebService getFoldersListWebService;
  @Inject
  private GetPagedContactListWebService getPagedContactListWebService;
  @Inject
  private UsersWebService usersWebService;
  @Inject
  private RequestQueue requestQueue;
  @Inject
  private UserService userService;
  @Inject
  public
  SyncDataService syncDataService;
  @Inject
  private AppCacheService appCacheService;
  @Inject
  private NotificationService notificationService;
  @Inject
  private ApplicationDataPreloader applicationDataPreloader;
  @javax.inject.Inject
  private Injector injector;
  @Inject
  private TransformDataActionService transformDataActionService;
  @Inject
  private CccDbHelper cccDbHelper;
  @Inject
  private GeneralPreferencesService generalPreferencesService;

  /**
   * Set only by the constructor. Logout and the broadcast helpers dereference it, so they need a
   * non-null context even though the constructor accepts null.
   */
  private Context context;

  /**
   * Starts TaskRemovedService as soon as the instance is created. A null context skips the start,
   * and the injected fields are filled only after this constructor returns.
   */
  @Inject
  public LoginService(Context context) {
    this.context = context;
    if (context != null) {
      Intent taskRemovedService = new Intent(context, TaskRemovedService.class);
      context.startService(taskRemovedService);
    }
  }

  /**
   * The sync step runs only after the save emits an account, so the logged-in broadcast follows
   * the save. Errors from either step reach the subscriber.
   */
  @Nonnull
  public Observable<Void> login(UserProfileResponse userProfileResponse) {
    Logger.i(TAG, "Logging in " + userProfileResponse);
    return userService.saveAndSetAsCurrentUser(userProfileResponse)
        .flatMap(userAccount -> tryToSynchronizeUserData())
        .doOnNext(value -> Logger.d(TAG, "most important data is synchronized"));
  }

  /**
   * The logout broadcast goes out before onLoggedOut deletes the accounts, so listeners still
   * receive the leaving account. The flags leave the login screen alone in a fresh task. NEW_TASK
   * is needed because the context need not be an activity.
   */
  public void logout() {
    Logger.i(TAG, "logout");
    notifyUserLoggedOut(userService.getLoggedInAccount());
    onLoggedOut();
    Intent intent = new Intent(context, LoginActivity.class);
    intent.addFlags(
        Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(intent);
  }

  /**
   * Reads the stored login on the database scheduler and delivers the answer on the main thread. A
   * true answer also starts the sync-then-open-main-screen flow. The Boolean is emitted either
   * way, so a caller can show the login screen on false.
   */
  public Observable<Boolean> tryToEnterAsLastLoggedInUser(final Activity activity) {
    Logger.i(TAG, "tryToEnterAsLastLoggedInUser");
    return Async.fromCallable(() -> isUserLoggedIn())
        .subscribeOn(DataLoader.getDbScheduler())
        .observeOn(DataLoader.mainThreadScheduler())
        .doOnNext(isLogged -> {
          if (isLogged) {
            enterAsLastLoggedInUser(activity);
          }
        });
  }

  /**
   * A null profile or missing customer information gives false from the account flag, and the
   * developer list is still consulted. For example, a profile whose flag is false but whose id is
   * listed returns true.
   */
  public boolean checkIfUserCanLogin(UserProfileResponse resumeProfileData) {
    boolean result = false;
    if (resumeProfileData != null) {
      CustomerInformationData customerInformationData = resumeProfileData.getCustomerInformation();
      if (customerInformationData != null) {
        result = customerInformationData.canLoginWithAccount();
        Logger.d(TAG, "checkIfUserCanLogin " + result);
      }
    }

    if (!result) {
      result = canDeveloperLogin(resumeProfileData);
    }

    return result;
  }

  /**
   * The subscription is not kept. The main screen opens once sync emits, and a sync error is only
   * logged, leaving the current screen in place.
   */
  private void enterAsLastLoggedInUser(final Activity activity) {
    Logger.i(TAG, "enterAsLastLoggedInUser");
    tryToSynchronizeUserData()
        .subscribe(result -> {
          showEmailsListActivity(activity);
        }, new LogErrorAction(TAG));
  }

  /**
   * True when the customer id is in the fixed id list, or failing that when any profile email is
   * in the fixed address list. A null profile or null customer information gives false.
   */
  private boolean canDeveloperLogin(UserProfileResponse resumeProfileData) {
    boolean result = false;
    if (resumeProfileData != null) {
      CustomerInformationData customerInformationData = resumeProfileData.getCustomerInformation();
      if (customerInformationData != null) {
        List<String> devUserIds = Arrays.asList("F5131FFA21249CC4",
            "D312D60DAA35DA37",
            "E24F2B3CF2F0E231");
        result = devUserIds.contains(customerInformationData.getId());
        if (!result) {
          List<String> emails = customerInformationData.getEmails();
          if (emails != null) {
            boolean containsDev = containsDeveloperEmail(emails);
            if (containsDev) {
              result = true;
            }
          }
        }
      }
    }
    return result;
  }

  private boolean containsDeveloperEmail(List<String> emails) {
    boolean result = false;

    if (emails != null) {
      List<String> devAccounts = Arrays.asList("dev01@company.example",
          "dev02@mail.example",
          "dev03@mail.example",
          "dev04@mail.example",
          "dev05@mail.example",
          "dev06@mail.example",
          "dev07@mail.example",
          "dev08@mail.example",
          "dev09@mail.example",
          "dev10@mail.example",
          "dev11@company.example",
          "dev12@mail.example",
          "dev13@mail.example");

      // Stops at the first listed address, so result ends true only after a match. An empty list
      // leaves it false.
      for (String email : emails) {
        result = devAccounts.contains(email);
        if (result) {
          // one of emails is valid - any email among accounts
          break;
        }
      }
    }
    return result;
  }

  /**
   * The developer list is checked first, so listed users pass whatever the provider flag says.
   * Otherwise, missing profile or customer information gives false.
   */
  public boolean isEmailProviderSupported(UserProfileResponse resumeProfileData) {
    boolean result = false;
    if (canDeveloperLogin(resumeProfileData)) {
      result = true;
    } else {
      if (resumeProfileData != null) {
        CustomerInformationData customerInformationData = resumeProfileData.getCustomerInformation();

        if (customerInformationData != null) {
          result = customerInformationData.isEmailProviderSupported();
        }
      }
    }
    return result;
  }

  /**
   * Each step runs even if an earlier one fails, because push unregistration and cache-clearing
   * errors are logged and swallowed. Server requests are cancelled before the cache and accounts
   * are removed.
   */
  private void onLoggedOut() {
    Logger.i(TAG, "Logging out");
    try {
      gcmRegistrar.unregister();
    } catch (IOException e) {
      Logger.e(TAG, "onLoggedOut", e);
    }
    cancelAllServerRequests();

    try {
      appCacheService.clearCacheForCurrentUser();
    } catch (UserService.UserNotLoggedInException e) {
      Logger.e(TAG, "onLoggedOut", e);
    }

    userService.deleteAccounts();
    notificationService.cancelAllNotifications();
  }

  private void cancelAllServerRequests() {
    // The filter accepts every request, emptying the shared Volley queue. The web services below
    // cancel their own requests separately.
    requestQueue.cancelAll(request -> true);

    listEmailsStatusWebService.cancelAllRequests();
    listEmailsWebService.cancelAllRequests();
    listAttachmentsWebService.cancelAllRequests();
    getFoldersListWebService.cancelAllRequests();
    getPagedContactListWebService.cancelAllRequests();
  }

  /**
   * The logged-in broadcast is sent when this method is called, before any subscription or sync
   * work. The network check waits until push registration emits, so it reflects the state at that
   * moment. Without a network, the chain emits a single null so subscribers still proceed, such as
   * opening the main screen.
   */
  private Observable<Void> tryToSynchronizeUserData() {
    Logger.i(TAG, "tryToSynchronizeUserData");
    notifyUserLoggedIn(userService.getLoggedInAccount());

    return gcmRegistrar.getGCMRegistrationObservableNoErrors()
        .flatMap(gcmRegistrationId1 -> {
          boolean networkAvailable = isNetworkAvailable();
          Logger.d(TAG, "tryToSynchronizeUserData " + networkAvailable);
          return networkAvailable ? syncDataService.synchronizeUserDataOnLoginO() : Observable.just((Void) null);
        });
  }

  /**
   * False when there is no active network or the active one is not connected.
   */
  private boolean isNetworkAvailable() {
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    boolean result = networkInfo != null && networkInfo.isConnected();
    Logger.d(TAG, "isNetworkAvailable " + result);
    return result;
  }

  /**
   * True only when a current user id is stored and the users DAO returns an account for it. A
   * missing helper, a missing DAO, a CccGeneralException or a SQLException all give false.
   */
  public boolean isUserLoggedIn() {
    try {
      if (cccDbHelper != null) {
        UsersDao usersDao = cccDbHelper.getUsersDao();
        if (usersDao != null) {
          String currentUserId;
          UserAccount currentUser;
          try {
            currentUserId = generalPreferencesService.getCurrentUserId();
            Logger.i(TAG, "isUserLoggedIn currentUserId = " + currentUserId);

            currentUser = usersDao.getUser(currentUserId);
            Logger.d(TAG, "isUserLoggedIn currentUser = " + currentUser);

            if (currentUser != null) {
              return true;
            }
          } catch (CccGeneralException e) {
            Logger.e(TAG, "isUserLoggedIn currentUser not found null");
          }
        } else {
          Logger.e(TAG, "isUserLoggedIn usersDao null");
        }
      } else {
        Logger.e(TAG, "isUserLoggedIn cccDbHelper null");
      }
    } catch (SQLException e) {
      Logger.e(TAG, "Cannot count users", e);
    }
    return false;
  }

  private void notifyUserLoggedIn(UserAccount userAccount) {
    UserAuthenticationReceiver.notifyUserLoggedIn(context, userAccount);
  }

  private void notifyUserLoggedOut(UserAccount userAccount) {
    UserAuthenticationReceiver.notifyUserLoggedOut(context, userAccount);
  }

  /**
   * Clears activities above an existing main screen and starts it with NEW_TASK. The animation
   * override follows startActivity directly, so it applies to this transition.
   */
  private void showEmailsListActivity(final Activity activity) {
    Logger.d(TAG, "showEmailsListActivity MainStartActivity");
    Intent intent = new Intent(activity, MainStartActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Logger.i(TAG, "starting activity " + intent + " " + intent.getComponent().getClassName());
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.slide_in_from_right_100, R.anim.slide_out_to_left_20);
  }

  /**
   * Maps each sync emission to an empty string for callers that expect a String. Errors pass
   * through unchanged.
   */
  public Observable<String> syncUserDataAfterDeviceRestart() {
    Logger.i(TAG, "syncUserDataAfterDeviceRestart");
    return tryToSynchronizeUserData()
        .map(result -> "");
  }
}
