/*
 * Clears the current user's cached data in order: downloaded attachments, database rows other than
 * the user, then downloaded email bodies. If UserNotLoggedInException is thrown, the steps after
 * it do not run.
 */
package com.ralsalio.data;

import com.ralsalio.db.CccDbHelper;
import com.ralsalio.email.ui.attachments.AttachmentService;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppCacheService {
    private static final String TAG = AppCacheService.class.getName();

    @Inject
    private CccDbHelper cccDbHelper;

    @Inject
    private AttachmentService attachmentService;

    public void clearCacheForCurrentUser() throws UserService.UserNotLoggedInException {
        Logger.i(TAG, "clearCacheForCurrentUser()");
        // clear all downloaded attachments first
        attachmentService.deleteDownloadedAttachmentsForCurrentUser();

        // clear all database data except the user
        cccDbHelper.deleteAllDataExceptUser();

        // clear all downloaded bodies
        try {
            // A failure here is only logged, so the method still returns normally after the
            // database has been cleared.
            cccDbHelper.getEmailBodyDao().deleteAll();
        } catch (IOException e) {
            Logger.e(TAG, e);
        }
    }

}
