/*
 * Fixes the entity type of the entity-change receiver to Email for subclasses to extend.
 */
package com.ralsalio.email.receiver;

import com.ralsalio.data.loading.AbstractEntityChangeReceiver;
import com.ralsalio.db.email.entity.Email;

public abstract class EmailChangedReceiver extends AbstractEntityChangeReceiver<Email> {
	public EmailChangedReceiver() {
		super(Email.class);
	}
}
