/*
 * Stores one rank number for an EmailAddress under an idccaa key, as an ORMLite row owned by a
 * user through UserDbEntity. idccaa and the email both belong to the row's unique combination, and
 * rank is indexed. The three-argument constructor delegates to the four-argument one with a null
 * user id.
 */
package com.ralsalio.contacts.db.entity;

import android.support.annotation.NonNull;

import com.ralsalio.db.IUserDbEntity;
import com.ralsalio.db.UserDbEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import javax.annotation.Nonnull;

/**
 * Entity that contains the {@link EmailAddress} and it's linked ranks.
 * </p>
 * Implements: <ul> <li>{@link com.ralsalio.db.IUserDbEntity}</li> </ul>
 */
@DatabaseTable(tableName = ContactEmailAddressRank.TABLE)
public class ContactEmailAddressRank extends UserDbEntity implements IUserDbEntity {

    private static final String TAG = ContactEmailAddressRank.class.getName();
    public static final String COLUMN_RANK = "rank";
    public static final String COLUMN_IDCCAA = "idccaa";
    public static final String COLUMN_CONTACT_EMAIL_ADDRESS = "contact_email";

    public static final String TABLE = "contactemailaddressrank";

    /**
     * idccaa and contact_email are both non-null uniqueCombo columns, so together with any other
     * such columns of the table they must be unique as a set.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true, columnName = COLUMN_IDCCAA)
    private String idccaa;

    /**
     * foreignAutoCreate asks ORMLite to create the referenced EmailAddress along with this row,
     * and foreignAutoRefresh loads the full EmailAddress when this row is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true,
            uniqueCombo = true, columnName = COLUMN_CONTACT_EMAIL_ADDRESS)
    private EmailAddress contactEmailAddress;

    /**
     * index = true makes ORMLite create a database index on this column.
     */
    @DatabaseField(index = true, columnName = COLUMN_RANK)
    private int rank;

    public ContactEmailAddressRank() {
    }

    public ContactEmailAddressRank(@Nonnull String idccaa, @Nonnull EmailAddress contactEmailAddress, int rank) {
        this(idccaa, contactEmailAddress, rank, null);
    }

    /**
     * @param idccaa              idccaa
     * @param contactEmailAddress email of contact
     * @param rank                rank
     * @param userId              userId
     */
    public ContactEmailAddressRank(@Nonnull String idccaa, @Nonnull EmailAddress contactEmailAddress, int rank, @Nonnull
    String userId) {
        // Only idccaa is checked; the email, rank and user id are stored as given.
        if (idccaa == null) {
            throw new RuntimeException("email must not be null");
        }

        this.setUserId(userId);
        this.idccaa = idccaa;
        this.contactEmailAddress = contactEmailAddress;
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "ContactEmailAddressRank{" + "idccaa='" + idccaa + '\'' + ", contactEmailAddress=" +
                contactEmailAddress.toString() + ", rank=" + rank + '}';
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public EmailAddress getContactEmailAddress() {
        return contactEmailAddress;
    }

    public void setContactEmailAddress(@NonNull EmailAddress contactEmailAddress) {
        this.contactEmailAddress = contactEmailAddress;
    }

    public String getIdccaa() {
        return idccaa;
    }

    public void setIdccaa(@NonNull String idccaa) {
        this.idccaa = idccaa;
    }

}
