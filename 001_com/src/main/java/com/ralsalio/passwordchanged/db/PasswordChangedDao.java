/*
 * Stores one record per mailbox that the server reported as having a changed password, along with
 * the time the related screen was last shown. Rows are found by the mailbox idccaa column, and the
 * two overrides at the end match on that column alone. The query helpers catch SQLException, log
 * it and return null or false, so callers cannot tell a database error from a missing row.
 * passwordUpdatedForMailbox deletes a mailbox's rows, and afterwards hasPasswordChangedForMailbox
 * returns false for that mailbox.
 */
package com.ralsalio.passwordchanged.db;

import android.content.Context;

import com.ralsalio.db.CccBaseDaoImpl;
import com.ralsalio.log.Logger;
import com.ralsalio.passwordchanged.db.entity.PasswordChangedEntity;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

import org.joda.time.DateTime;

import rx.Observable;

public class PasswordChangedDao extends CccBaseDaoImpl<PasswordChangedEntity, String> {

   private static final String TAG = PasswordChangedDao.class.getName();

   public PasswordChangedDao(Context context,
                             ConnectionSource connectionSource,
                             UserService userService,
                             Injector injector) throws SQLException {
      super(connectionSource, PasswordChangedEntity.class, userService, injector);
   }

   /**
    * Matches a row on mailbox idccaa only. Email and shown time are ignored, so two entities for
    * the same mailbox match the same row.
    */
   @Override
   protected Where<PasswordChangedEntity, String> getUniqueRecordIdentificationWhere(PasswordChangedEntity mappedEntity) throws SQLException {
      return queryBuilder().where().eq(PasswordChangedEntity.COLUMN_NAME_MAILBOX_IDCCAA,
         mappedEntity.getMailboxIdccaa());
   }

   /**
    * Returns the first row whose mailbox idccaa equals the argument. Returns null when no row
    * exists or when the query throws.
    */
   private PasswordChangedEntity findByMailboxIdccaa(String mailboxIdccaa) {
      PasswordChangedEntity entity = null;
      try {
         entity = queryBuilder().where().eq(PasswordChangedEntity.COLUMN_NAME_MAILBOX_IDCCAA,
            mailboxIdccaa).queryForFirst();
      } catch (SQLException e) {
         // treated as not found; null is returned
         Logger.e(TAG, "findByMailboxIdccaa", e);
      }
      return entity;
   }

   public boolean hasPasswordChangedForMailbox(String mailboxIdccaa) {
      return findByMailboxIdccaa(mailboxIdccaa) != null;
   }

   /**
    * True only when a row exists and its stored shown time falls on the current calendar day. A
    * row saved without a shown time gives false.
    */
   public boolean wasPasswordChangedActivityShownToday(String mailboxIdccaa) {
      Logger.d(TAG, "wasPasswordChangedActivityShownToday mailboxIdccaa = " + mailboxIdccaa);
      PasswordChangedEntity passwordChangedEntity = findByMailboxIdccaa(mailboxIdccaa);
      boolean isToday = false;
      if (passwordChangedEntity != null) {
         DateTime changePasswordActivityShownTime = passwordChangedEntity.getChangePasswordActivityShownTime();
         isToday = isToday(changePasswordActivityShownTime);
         Logger.d(TAG, "wasPasswordChangedActivityShownToday isToday = " + isToday);
      }
      return isToday;
   }

   /**
    * Compares day of year and year against the current time, and both must match. A time exactly
    * one year earlier usually has the same day of year but a different year, so it gives false. A
    * null argument also gives false.
    */
   public boolean isToday(DateTime dateTime) {
      if (dateTime != null) {
         DateTime todayDate = new DateTime();
         if (dateTime.dayOfYear().get() == todayDate.dayOfYear().get() &&
            dateTime.year().get() == todayDate.year().get()) {
            return true;
         }
      }
      return false;
   }

   /**
    * The saved entity has a null shown time, so wasPasswordChangedActivityShownToday is false for
    * a row written this way.
    */
   public Observable<? extends PasswordChangedEntity> savePasswordChangedForMailbox(String mailboxIdccaa,
                                                                                    String email) {
      Logger.d(TAG, "savePasswordChangedActivityShownTodayForMailbox mailboxIdccaa = " + mailboxIdccaa + " email = " + email);
      return saveObservable(new PasswordChangedEntity(mailboxIdccaa, email));
   }

   /**
    * The time is stored exactly as given and is not replaced by the current time. The log line
    * only reports whether that time is today.
    */
   public Observable<? extends PasswordChangedEntity> savePasswordChangedActivityShownTodayForMailbox(String mailboxIdccaa,
                                                                                                      String email,
                                                                                                      DateTime passwordChangedActivityShowDate) {
      Logger.d(TAG, "savePasswordChangedActivityShownTodayForMailbox isToday = " + isToday(passwordChangedActivityShowDate));
      return saveObservable(new PasswordChangedEntity(mailboxIdccaa, email, passwordChangedActivityShowDate));
   }

   /**
    * Deletes every row for the mailbox. A SQLException is logged and not rethrown, so the caller
    * gets no signal of failure.
    */
   public void passwordUpdatedForMailbox(String mailboxIdccaa) {
      try {
         PreparedDelete<PasswordChangedEntity> passwordChangedEntityPreparedDelete = (PreparedDelete<PasswordChangedEntity>) deleteBuilder().where().eq(PasswordChangedEntity.COLUMN_NAME_MAILBOX_IDCCAA,
            mailboxIdccaa).prepare();
         delete(passwordChangedEntityPreparedDelete);
      } catch (SQLException e) {
         Logger.e(TAG, "passwordUpdatedForMailbox", e);
      }
   }

   /**
    * The query has no filter and no ordering, so the database decides which row counts as first.
    * Returns null when the table is empty or the query fails.
    */
   public PasswordChangedEntity getFirstMailboxWithChangedPassword() {
      PasswordChangedEntity entity = null;
      try {
         PreparedQuery<PasswordChangedEntity> preparedQuery = queryBuilder().prepare();
         entity = queryForFirst(preparedQuery);
      } catch (SQLException e) {
         Logger.e(TAG, "getFirstMailboxWithChangedPassword", e);
      }
      return entity;
   }

   /**
    * Unlike findByMailboxIdccaa, this lets SQLException propagate to the caller.
    */
   @Override
   public PasswordChangedEntity findExistingRecord(PasswordChangedEntity data) throws SQLException {
      return queryForFirst(getUniqueRecordIdentificationWhere(data).prepare());
   }
}
