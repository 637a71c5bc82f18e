/*
 * Fixes the entity type of the added-entity receiver to Email for subclasses to extend.
 */
package com.ralsalio.email.receiver;

import com.ralsalio.data.loading.AbstractEntityAddedReceiver;
import com.ralsalio.db.email.entity.Email;

public abstract class EmailAddedReceiver extends AbstractEntityAddedReceiver<Email> {
	public EmailAddedReceiver() {
		super(Email.class);
	}
}
