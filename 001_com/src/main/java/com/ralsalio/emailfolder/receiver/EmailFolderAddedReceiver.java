/*
 * Ties the generic entity-added receiver to EmailFolder by passing its class to the base
 * constructor, and leaves the class abstract.
 */
package com.ralsalio.emailfolder.receiver;

import com.ralsalio.data.loading.AbstractEntityAddedReceiver;
import com.ralsalio.db.email.entity.EmailFolder;

public abstract class EmailFolderAddedReceiver extends AbstractEntityAddedReceiver<EmailFolder> {

    public EmailFolderAddedReceiver() {
        super(EmailFolder.class);
    }
}
