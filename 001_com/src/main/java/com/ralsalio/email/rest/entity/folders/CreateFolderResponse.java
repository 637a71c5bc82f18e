/*
 * Server reply to folder creation that adds a test of the inherited error code for the
 * folder-already-exists case.
 */
package com.ralsalio.email.rest.entity.folders;

import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;

public class CreateFolderResponse extends DefaultServerJsonResponseWithResult {

    private static final int ERROR_CODE_FOLDER_ALREADY_EXISTS = 71;

    public boolean isFolderAlreadyExistsError() {
        return ERROR_CODE_FOLDER_ALREADY_EXISTS == getErrorCode();
    }
}
