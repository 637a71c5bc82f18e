/*
 * Base row type for stored actions, parameterized by the entity acted on.
 */
package com.ralsalio.datatransformactions.db;

import com.ralsalio.db.UserDbEntity;

public abstract class AbstractAction<ENTITY extends UserDbEntity> extends UserDbEntity {
}
