/*
 * Gives the logged-in account its own folder inside the app's internal files directory, with the
 * folder named by a hex MD5 hash of the account id. getWritableStorageDirectory and
 * getPrivateStorageDirectory look up the account id through UserService, hash it, and create the
 * folder the first time it is asked for. If no user is logged in, UserNotLoggedInException is
 * thrown before any File is built.
 */
package com.ralsalio.files;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StorageHelper {

    private static final String TAG = StorageHelper.class.getName();

    private final Context context;
    private final UserService userService;

    public StorageHelper(Context context, UserService userService) {
        this.context = context;
        this.userService = userService;
    }

    /* Checks if external storage is available for read and write */
    private boolean isExternalStorageWritable() {
        boolean isExternalStorageWritable = false;
        String externalStorageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable; a read-only mount and every other state, such as
        // removed or unmounted, give false.
        switch (externalStorageState) {
            case Environment.MEDIA_MOUNTED:
                isExternalStorageWritable = true;
                break;
            case Environment.MEDIA_MOUNTED_READ_ONLY:
                isExternalStorageWritable = false;
                break;
            default:
                isExternalStorageWritable = false ;
        }
        Logger.e(TAG,"isExternalStorageWritable isExternalStorageWritable = " + isExternalStorageWritable);
        return isExternalStorageWritable;
    }

    /**
     * Returns the same per-account internal folder as getPrivateStorageDirectory; external storage
     * is not consulted here.
     */
    public File getWritableStorageDirectory() throws UserService.UserNotLoggedInException {
        return getPrivateStorageDirectory();
    }

    private String getUserFolderString() throws UserService.UserNotLoggedInException {
        String loggedInAccountId = userService.getLoggedInAccountId();
        // TextUtils.isEmpty covers both a null id and an empty id, so a logged-out state fails
        // here instead of being hashed.
        if (TextUtils.isEmpty(loggedInAccountId)) {
            throw new UserService.UserNotLoggedInException("getUserFolderString loggedInAccountId is null");
        }

        return md5(loggedInAccountId);
    }

    public File getPrivateStorageDirectory() throws UserService.UserNotLoggedInException {
        // Resolved first so that a missing login throws before any directory is touched.
        final String userFolderString = getUserFolderString();
        // Get the directory for the app's private files directory; this directory is not visible to the user
        File result = new File(getAppDirectory(), userFolderString);
        // will create folder for this account , only if it does not exist
        if (!result.exists()) {
            // mkdir creates only this last level, which is enough because getFilesDir is the
            // parent.
            result.mkdir();
        }
        return result;
    }

    // Hex digits are not zero-padded, so this is not the standard md5 hex string
    private String md5(String s) {
        // Stays empty for null input or when the MD5 algorithm is unavailable.
        String result = "";
        if (s != null) {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so for non-ASCII ids the hash
                // depends on that encoding.
                digest.update(s.getBytes());
                byte messageDigest[] = digest.digest();

                // Create Hex String
                StringBuilder hexString = new StringBuilder();
                for (byte b : messageDigest) {
                    // Masking with 0xFF maps the signed byte into 0..255 before formatting; for
                    // example byte -1 becomes 255 and appends "ff", while byte 5 appends just "5".
                    hexString.append(Integer.toHexString(0xFF & b));
                }
                result = hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                Logger.e(TAG, "md5", e);
            }
        }
        return result;
    }

    public File getAppDirectory() {
        return context.getFilesDir();
    }

}
