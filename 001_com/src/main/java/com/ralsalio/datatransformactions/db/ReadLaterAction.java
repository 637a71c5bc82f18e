/*
 * Table row recording an email to move to read-later, together with the date to use.
 */
package com.ralsalio.datatransformactions.db;

import com.ralsalio.db.email.entity.Email;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

@DatabaseTable
public class ReadLaterAction extends AbstractAction<Email> {
    /**
     * uniqueCombo puts the email column in the table's combined unique constraint.
     * foreignAutoRefresh loads the full Email when the action is read, so getEntity returns
     * populated data.
     */
    @DatabaseField(foreign = true, uniqueCombo = true, foreignAutoRefresh = true) private Email entity;

    public Email getEntity() {
        return entity;
    }

    @DatabaseField(canBeNull = true) private DateTime dateTime;

    /**
     * No-argument constructor that ORMLite uses to build rows when reading.
     */
    public ReadLaterAction() {
    }

    public ReadLaterAction(@Nonnull Email email, @Nullable  DateTime date) {
        entity = email; dateTime = date;
    }

    public DateTime getDateTime() {
        return dateTime;
    }
}
