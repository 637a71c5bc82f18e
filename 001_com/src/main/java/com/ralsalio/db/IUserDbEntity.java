package com.ralsalio.db;

import java.io.Serializable;

/**
 * Contract for user-owned entities: a Long id and a String user id, stored under the column names
 * below.
 */
public interface IUserDbEntity extends Serializable {


    /**
     * Column Names
     **/
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USER_ID = "user_id";

    public String getUserId();

    public void setUserId(String userId);

    public Long getId();
    public void setId(Long id);
}
