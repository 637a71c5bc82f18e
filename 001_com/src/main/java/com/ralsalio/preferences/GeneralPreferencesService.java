/*
 * Keeps app-wide values, not tied to any user, in one private SharedPreferences file that the
 * constructor opens. Each value has a save and get method pair, and every read returns an empty
 * string when nothing was saved.
 */
package com.ralsalio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

/**
 * This class transparently uses Android's SharedPreferences in order to store general, not user specific,
 * preferences on the device.
 */
@Singleton
public class GeneralPreferencesService {
  public static final String PREF_POSTPONED_VERSION = "PREF_POSTPONED_VERSION";
  public static final String PREF_CURRENT_USER_ID = "PREF_CURRENT_USER_ID";

  private SharedPreferences sharedPreferences;

  @Inject
  public GeneralPreferencesService(Context context) {
    // The file is opened once here, and all four methods share that handle.
    this.sharedPreferences = context.getSharedPreferences("CCC_PREFERENCE_FILE", Context.MODE_PRIVATE);
  }

  public void savePostponedVersion(@Nonnull String postponedVer) {
    if(this.sharedPreferences != null) {
      // apply() updates the in-memory copy at once, so a following get returns the new value while
      // the disk write finishes in the background.
      this.sharedPreferences.edit().putString(PREF_POSTPONED_VERSION, postponedVer).apply();
    }
  }

  @Nonnull
  public String getPostponedVersion() {
    if(this.sharedPreferences != null) {
      // The empty-string default lets callers compare the result without a null check.
      return this.sharedPreferences.getString(PREF_POSTPONED_VERSION, "");
    } else {
      return "";
    }
  }

  public void saveCurrentUserId(@Nonnull String userId) {
    if(this.sharedPreferences != null) {
      this.sharedPreferences.edit().putString(PREF_CURRENT_USER_ID, userId).apply();
    }
  }

  public String getCurrentUserId() {
    if(this.sharedPreferences != null) {
      return this.sharedPreferences.getString(PREF_CURRENT_USER_ID, "");
    } else {
      return "";
    }
  }

}
