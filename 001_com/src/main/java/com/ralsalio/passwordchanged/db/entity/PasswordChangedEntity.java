/*
 * ORMLite-mapped row holding a mailbox idccaa, its email and an optional time when the
 * password-changed screen was shown. PasswordChangedDao queries on the two public column-name
 * constants, while the email column name stays private. The no-argument constructor lets ORMLite
 * build instances when it reads rows.
 */
package com.ralsalio.passwordchanged.db.entity;

import com.ralsalio.db.UserDbEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

@DatabaseTable
public class PasswordChangedEntity extends UserDbEntity {

   public static final String COLUMN_NAME_PASSWORD_CHANGE_ACTIVITY_SHOW_TIME = "COLUMN_NAME_PASSWORD_CHANGE_ACTIVITY_SHOW_TIME";
   public static final String COLUMN_NAME_MAILBOX_IDCCAA = "COLUMN_NAME_MAILBOX_IDCCAA";
   private static final String COLUMN_NAME_EMAIL = "COLUMN_NAME_EMAIL";

   /**
    * canBeNull rejects a row with no mailbox idccaa on write. uniqueCombo places this column in
    * the table's unique column combination.
    */
   @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_MAILBOX_IDCCAA, uniqueCombo = true)
   private String mailboxIdccaa;

   @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_EMAIL)
   private String email;

   /**
    * Nullable. Null means no shown time was recorded, and PasswordChangedDao.isToday treats that
    * as not today.
    */
   @DatabaseField(columnName = COLUMN_NAME_PASSWORD_CHANGE_ACTIVITY_SHOW_TIME)
   private DateTime changePasswordActivityShownTime;

   public PasswordChangedEntity(String mailboxIdccaa,
                                String email,
                                DateTime passwordChangedActivityShowDate) {
      // Chains through the two-argument constructor, so mailbox and email are set before the shown
      // time.
      this(mailboxIdccaa, email);
      this.changePasswordActivityShownTime = passwordChangedActivityShowDate;
   }

   public PasswordChangedEntity(String mailboxIdccaa,
                                String email) {
      this();

      this.mailboxIdccaa = mailboxIdccaa;
      this.email = email;
   }

   public PasswordChangedEntity() {
   }

   public DateTime getChangePasswordActivityShownTime() {
      return changePasswordActivityShownTime;
   }

   public void setChangePasswordActivityShownTime(DateTime changePasswordActivityShownTime) {
      this.changePasswordActivityShownTime = changePasswordActivityShownTime;
   }

   public String getMailboxIdccaa() {
      return mailboxIdccaa;
   }

   public void setMailboxIdccaa(String mailboxIdccaa) {
      this.mailboxIdccaa = mailboxIdccaa;
   }

   @Override
   public String toString() {
      // Email is left out of this text, so log lines that print the entity show only the mailbox
      // and the shown time.
      return "PasswordChangedEntity{" +
         "changePasswordActivityShownTime=" + changePasswordActivityShownTime +
         ", mailboxIdccaa='" + mailboxIdccaa + '\'' +
         '}';
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }
}
