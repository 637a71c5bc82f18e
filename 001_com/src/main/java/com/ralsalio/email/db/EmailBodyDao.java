/*
 * Stores each message body as a UTF-8 text file named after the message uuid, in a messagebody
 * folder under the user's writable storage directory. save writes the file and only logs failures,
 * getObservable reads it lazily and reports failures through onError, and deleteAll removes the
 * whole folder. Every path is resolved through getMessageDirectory, so any of these can run into
 * UserNotLoggedInException from the storage lookup.
 */
package com.ralsalio.email.db;

import com.ralsalio.files.StorageHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.ralsalio.util.files.FileUtils;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;

public class EmailBodyDao {
    private static final String TAG = EmailBodyDao.class.getName();
    private static final String ENCODING = "UTF-8";
    private StorageHelper storageHelper;

    public EmailBodyDao(StorageHelper storageHelper) {
        this.storageHelper = storageHelper;
    }

    /**
     * Both failure kinds are only logged, so the caller cannot tell whether the body was written.
     * A later getObservable for that uuid would then emit an error instead of a body.
     */
    public void save(String messageUuid, String body) {
        try {
            File f = getFile(messageUuid);
            try {
                FileUtils.write(f, body, ENCODING);
            } catch (IOException e) {
                Logger.e(TAG, e);
            }
        } catch (UserService.UserNotLoggedInException e) {
            Logger.e(TAG, "save email body", e);
        }
    }

    public Observable<String> getObservable(final String messageUuid) {
        // Nothing is read until subscription, and each subscriber triggers its own file read, so
        // subscribing twice reads the file twice.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String body = getBody(messageUuid);
                    subscriber.onNext(body);
                    subscriber.onCompleted();
                } catch (IOException | UserService.UserNotLoggedInException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private String getBody(String messageUuid) throws IOException, UserService.UserNotLoggedInException {
        File f = getFile(messageUuid);
        return FileUtils.readFileToString(f, ENCODING);
    }

    /**
     * Deletes the messagebody folder itself, not just its files, so every stored body for the
     * current user's storage goes at once.
     */
    public void deleteAll() throws IOException, UserService.UserNotLoggedInException {
        File dir = getMessageDirectory();
        FileUtils.forceDelete(dir);
    }

    private File getFile(String messageUuid) throws UserService.UserNotLoggedInException {
        File messagesDirecory = getMessageDirectory();
        return new File(messagesDirecory, messageUuid + ".txt");
    }

    private File getMessageDirectory() throws UserService.UserNotLoggedInException {
        return new File(storageHelper.getWritableStorageDirectory(), "messagebody");
    }
}
