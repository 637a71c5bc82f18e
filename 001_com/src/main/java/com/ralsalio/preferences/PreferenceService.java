/*
 * Stores settings for each user in a SharedPreferences file whose name is a fixed prefix plus the
 * logged-in account ID. The file is opened lazily and cached in a field that the login and logout
 * callbacks inherited from UserAuthenticationReceiver fill and clear. Every getter and setter
 * first fetches the cached file through the same accessor. Setters write with apply(). Getters
 * fall back to a per-key default when no value is stored. Seen tutorials are kept as a string set
 * of enum names and converted back to Tutorial values on read.
 */
package com.ralsalio.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.ralsalio.db.users.entity.Tutorial;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.user.UserService;
import com.ralsalio.user.login.UserAuthenticationReceiver;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Transformer;
import com.tordetra.cc.R;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * This class transparently uses Android's SharedPreferences in order to store user specific preferences on the
 * device. It uses the logged in user's ID as part of the name of the SharedPreference file so that each user has a
 * unique set of preferences.
 */
@Singleton
public class PreferenceService extends UserAuthenticationReceiver {

  private final static String TAG = PreferenceService.class.getName();

  private static final String PREF_LAST_RECEIVEDATE = "PREF_LAST_RECEIVEDATE";
  /**
   * This is only a key prefix. The email address is appended to it, so each address gets its own
   * signature entry.
   */
  private static final String PREF_EMAIL_SIGNATURE = "email_signature";
  private static final String PREF_EXISTING_USER = "PREF_EXISTING_USER";
  private static final String PREF_DEVELOPER_MODE_ENABLED = "PREF_DEVELOPER_MODE_ENABLED";
  private static final String PREF_ASK_BEFORE_DELETING_EMAILS = "PREF_ASK_BEFORE_DELETING_EMAILS";
  private static final String PREF_ASK_SAVE_EMAIL_AS_DRAFT = "PREF_ASK_SAVE_EMAIL_AS_DRAFT";
  private static final String PREF_ASK_BEFORE_QUICK_SCROLL_DELETE = "PREF_ASK_BEFORE_QUICK_SCROLL_DELETE";
  private static final String PREF_ASK_BEFORE_QUICK_SCROLL_UNREAD = "PREF_ASK_BEFORE_QUICK_SCROLL_UNREAD";
  private static final String PREF_ADD_TEST_CCC_EMAIL_TO_EMAIL_LIST = "PREF_ADD_TEST_CCC_EMAIL_TO_EMAIL_LIST";
  private static final String PREF_ADD_TEST_EMAILS_TO_EMAIL_LIST = "add_test_emails";
  private static final String PREF_ARCHIVE_ENABLED = "PREF_ARCHIVE_ENABLED";
  private static final String PREF_SEEN_TUTORIALS = "PREF_SEEN_TUTORIALS";
  private static final String PREF_CONTACT_STEP_PASSED = "PREF_CONTACT_STEP_PASSED";

  /**
   * With account ID 42, for example, the file name is "ccc_42".
   */
  private static final String CCC_PREFERENCE_FILE_PREFIX = "ccc_";

  /**
   * Null until the first access after construction or logout. After that it points at the file of
   * the user who was logged in at that moment.
   */
  private SharedPreferences sharedPreferences;

  private Context context;
  private UserService userService;

  @Inject
  public PreferenceService(Context context, UserService userService) {
    super(context);
    this.context = context;
    this.userService = userService;
  }

  @Nullable
  private SharedPreferences getUserSpecificSharedPreferences() {
    // The account ID is read only when the cache is empty. The file therefore stays bound to the
    // first user seen until onUserLoggedOut clears the field.
    if (this.sharedPreferences == null) {
      this.sharedPreferences = this.context.getSharedPreferences(CCC_PREFERENCE_FILE_PREFIX + this.userService
          .getLoggedInAccountId(), Context.MODE_PRIVATE);
    }
    return this.sharedPreferences;
  }

  public void saveLastReceiveDate(String currentDate) {
    SharedPreferences preferences = getUserSpecificSharedPreferences();
    if (preferences != null) {
      preferences.edit().putString(PREF_LAST_RECEIVEDATE, currentDate).apply();
    }
  }

  public String getLastReceiveDate() {
    SharedPreferences preferences = getUserSpecificSharedPreferences();
    if (preferences != null) {
      return preferences.getString(PREF_LAST_RECEIVEDATE, "");
    } else {
      return "";
    }
  }

  public void saveEmailSignature(String emailAddress, String emailSignature) {
    SharedPreferences preferences = getUserSpecificSharedPreferences();
    if (preferences != null) {
      preferences.edit().putString(PREF_EMAIL_SIGNATURE + emailAddress, emailSignature).apply();
    }
  }

  public String getEmailSignature(String emailAddress) {
    SharedPreferences preferences = getUserSpecificSharedPreferences();
    if (preferences != null) {
      // With no stored signature for this address, the default is the localized resource string.
      // The no-file branch below returns an empty string instead.
      return preferences.getString(PREF_EMAIL_SIGNATURE + emailAddress,
          this.context.getResources().getString(R.string.envoye_de_mon_android_depuis_ccc));
    } else {
      return "";
    }
  }

  public void saveExistingUser() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      // Only ever stored as true. No method in this class writes false or removes the key.
      pref.edit().putBoolean(PREF_EXISTING_USER, true).apply();
    }
  }

  public boolean isExistingUser() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      return pref.getBoolean(PREF_EXISTING_USER, false);
    } else {
      return false;
    }
  }

  public void saveDeveloperModeEnabled() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_DEVELOPER_MODE_ENABLED, true).apply();
    }
  }

  public boolean isDeveloperModeEnabled() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    // The && short-circuits, so a missing file reads as false without touching the preferences.
    return pref != null && pref.getBoolean(PREF_DEVELOPER_MODE_ENABLED, false);
  }

  public void saveAskBeforeDeletingEmails(boolean askBeforeDeletingEmails) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_ASK_BEFORE_DELETING_EMAILS, askBeforeDeletingEmails).apply();
    }
  }

  public boolean shouldAskBeforeDeletingEmails() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    return pref != null && pref.getBoolean(PREF_ASK_BEFORE_DELETING_EMAILS, false);
  }

  public void saveAskSaveEmailAsDraft(boolean askSaveEmailAsDraft) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_ASK_SAVE_EMAIL_AS_DRAFT, askSaveEmailAsDraft).apply();
    }
  }

  public boolean shouldAskSaveEmailAsDraft() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    // The default here is true, so a user who has never chosen is asked. Deletion confirmation, by
    // contrast, defaults to false.
    return pref != null && pref.getBoolean(PREF_ASK_SAVE_EMAIL_AS_DRAFT, true);
  }

  public void saveAskBeforeQuickScrollDelete(boolean shouldAskBeforeQuickScrollDelete) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_ASK_BEFORE_QUICK_SCROLL_DELETE, shouldAskBeforeQuickScrollDelete).apply();
    }
  }

  public boolean shouldAskBeforeQuickScrollDelete() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    // Both quick-scroll confirmations also default to true when unset.
    return pref != null && pref.getBoolean(PREF_ASK_BEFORE_QUICK_SCROLL_DELETE, true);
  }

  public void saveAskBeforeQuickScrollUnread(boolean shouldAskBeforeQuickScrollUnread) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_ASK_BEFORE_QUICK_SCROLL_UNREAD, shouldAskBeforeQuickScrollUnread).apply();
    }
  }

  public boolean shouldAskBeforeQuickScrollUnread() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    return pref != null && pref.getBoolean(PREF_ASK_BEFORE_QUICK_SCROLL_UNREAD, true);
  }

  @Override
  protected void onUserLoggedIn(UserAccount userAccount) {
    // Calling the accessor opens and caches the file for the account that just logged in. If a
    // file was already cached, it is kept unchanged.
    this.sharedPreferences = this.getUserSpecificSharedPreferences();
  }

  @Override
  protected void onUserLoggedOut(UserAccount userAccount) {
    // drop the cached file so the next logged in user gets his own one
    this.sharedPreferences = null;
  }

  public void saveAddTestCccEmail(boolean addTestEmail) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_ADD_TEST_CCC_EMAIL_TO_EMAIL_LIST, addTestEmail).apply();
    }
  }

  public boolean shouldAddTestCccEmail() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    // This flag and the add_test_emails flag below are separate keys, each defaulting to false.
    return pref != null && pref.getBoolean(PREF_ADD_TEST_CCC_EMAIL_TO_EMAIL_LIST, false);
  }

  public boolean shouldAddTestEmails() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    return pref != null && pref.getBoolean(PREF_ADD_TEST_EMAILS_TO_EMAIL_LIST, false);
  }

  public void saveAddTestEmails(boolean addTestEmails) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_ADD_TEST_EMAILS_TO_EMAIL_LIST, addTestEmails).apply();
    }
  }

  public boolean isArchiveEnabled() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      return pref.getBoolean(PREF_ARCHIVE_ENABLED, false);
    } else {
      return false;
    }
  }

  public void saveArchiveEnabled(boolean archiveEnabled) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_ARCHIVE_ENABLED, archiveEnabled).apply();
    }
  }

  @Nonnull
  public HashSet<Tutorial> getTutorials() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    HashSet<Tutorial> tutorials;
    if (pref != null) {
      // A missing key yields a new empty set, so the transform below simply produces an empty
      // list.
      Set<String> tutorialStrings = pref.getStringSet(PREF_SEEN_TUTORIALS, new HashSet<String>());
      ArrayList<Tutorial> tutorialList = Collections.transform(tutorialStrings, new Transformer<String, Tutorial>() {
        @Override
        public Tutorial transform(String object) {
          // valueOf throws IllegalArgumentException if a stored name matches no Tutorial constant.
          return Tutorial.valueOf(object);
        }
      });
      // The result is a fresh HashSet, so callers may modify it without affecting the stored
      // preferences.
      tutorials = new HashSet<>(tutorialList);
    } else {
      tutorials = new HashSet<>();
    }

    return tutorials;
  }

  public void setTutorials(HashSet<Tutorial> tutorials) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      ArrayList<String> stringArray = Collections.transform(tutorials, new Transformer<Tutorial, String>() {
        @Override
        public String transform(Tutorial object) {
          // toString must yield the same text that valueOf reads back in getTutorials, or the
          // saved entries cannot be restored.
          return object.toString();
        }
      });

      // A new set is written each time, replacing the whole stored set under the key.
      Set<String> stringSet = new HashSet<>(stringArray);
      pref.edit().putStringSet(PREF_SEEN_TUTORIALS, stringSet).apply();
    }
  }

  public boolean isContactLinkStepPassed() {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      return pref.getBoolean(PREF_CONTACT_STEP_PASSED, false);
    } else {
      return false;
    }
  }

  public void setContactLinkStepPassed(boolean passed) {
    SharedPreferences pref = getUserSpecificSharedPreferences();
    if (pref != null) {
      pref.edit().putBoolean(PREF_CONTACT_STEP_PASSED, passed).apply();
    }
  }

  public void setTutorialHasBeenSeen(Tutorial tutorial) {
    // This reads the full stored set, adds one entry and writes the whole set back. Adding a
    // tutorial that was already seen leaves the contents unchanged but still rewrites them.
    HashSet<Tutorial> seen = getTutorials();
    if (seen == null) {
      seen = new HashSet<>();
    }
    seen.add(tutorial);
    setTutorials(seen);
  }

  public boolean isTutorialSeen(Tutorial tutorial) {
    // This returns false when no file is available, because getTutorials then returns an empty
    // set.
    return getTutorials().contains(tutorial);
  }

}
