/*
 * Ties the generic entity-change receiver to EmailFolder by passing its class to the base
 * constructor, and leaves the class abstract.
 */
package com.ralsalio.emailfolder.receiver;

import com.ralsalio.data.loading.AbstractEntityChangeReceiver;
import com.ralsalio.db.email.entity.EmailFolder;

public abstract class EmailFolderChangedReceiver extends AbstractEntityChangeReceiver<EmailFolder> {
    public EmailFolderChangedReceiver() {
        super(EmailFolder.class);
    }
}
