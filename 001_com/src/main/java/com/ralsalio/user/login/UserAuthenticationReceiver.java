/*
 * Carries login and logout events inside the app. The static notify methods broadcast an action,
 * limited to this package, with the account attached. Subclasses receive it through handleReceive,
 * which dispatches to onUserLoggedIn or onUserLoggedOut. A subclass built with a context registers
 * itself on the application context, while the no-argument constructor leaves it unregistered.
 */
package com.ralsalio.user.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralsalio.db.users.entity.UserAccount;

import roboguice.receiver.RoboBroadcastReceiver;

public abstract class UserAuthenticationReceiver extends RoboBroadcastReceiver {
  private final static String EXTRA_USER_ACCOUNT = "EXTRA_USER_ACCOUNT";
  public final static String ACTION_USER_LOGGED_IN = "ACTION_USER_LOGGED_IN";
  public final static String ACTION_USER_LOGGED_OUT = "ACTION_USER_LOGGED_OUT";

  /**
   * Any failure while registering is swallowed, leaving the receiver unregistered with no signal
   * to the caller.
   */
  public UserAuthenticationReceiver(Context context) {
    try {
      register(context);
    } catch (Throwable e) {
      // registration failures are ignored
    }
  }

  public UserAuthenticationReceiver() {

  }

  /**
   * Calls the base handling first. Other actions are ignored, and a null account passed to a
   * notify method arrives here as null.
   */
  @Override
  protected void handleReceive(Context context, Intent intent) {
    super.handleReceive(context, intent);
    String action = intent.getAction();
    UserAccount userAccount = (UserAccount) intent.getSerializableExtra(EXTRA_USER_ACCOUNT);
    if (ACTION_USER_LOGGED_IN.equals(action)) {
      onUserLoggedIn(userAccount);
    } else if (ACTION_USER_LOGGED_OUT.equals(action)) {
      onUserLoggedOut(userAccount);
    }
  }

  /**
   * Registers on the application context, so the registration is not tied to the passed context.
   * On Android 13 and later the receiver is registered as not exported.
   */
  private void register(Context context) {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_USER_LOGGED_IN);
    intentFilter.addAction(ACTION_USER_LOGGED_OUT);
    Context applicationContext = context.getApplicationContext();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      applicationContext.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      // Only senders holding the app's signature permission are heard, so other apps cannot send
      // these actions.
      applicationContext.registerReceiver(this, intentFilter,
          context.getPackageName() + ".permission.USER_AUTHENTICATION", null);
    }
  }

  /**
   * setPackage limits delivery to receivers in this app, and the account travels as a serializable
   * extra.
   */
  public static void notifyUserLoggedIn(Context context, UserAccount userAccount) {
    Intent intent = new Intent(ACTION_USER_LOGGED_IN);
    intent.setPackage(context.getPackageName());
    intent.putExtra(EXTRA_USER_ACCOUNT, userAccount);
    context.sendBroadcast(intent);
  }

  public static void notifyUserLoggedOut(Context context, UserAccount userAccount) {
    Intent intent = new Intent(ACTION_USER_LOGGED_OUT);
    intent.setPackage(context.getPackageName());
    intent.putExtra(EXTRA_USER_ACCOUNT, userAccount);
    context.sendBroadcast(intent);
  }

  protected abstract void onUserLoggedIn(UserAccount userAccount);

  protected abstract void onUserLoggedOut(UserAccount userAccount);
}
