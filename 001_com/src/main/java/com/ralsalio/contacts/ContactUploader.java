package com.ralsalio.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ralsalio.data.DataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.entity.PhoneContact;
import com.ralsalio.rest.user.UsersWebService;
import com.ralsalio.rest.user.entity.UploadContactsResponse;
import com.ralsalio.user.UserService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Reads the phone's address book and uploads it to the server, which merges it into the user's
 * contacts.
 */
@Singleton
public class ContactUploader {
    private static final String TAG = ContactUploader.class.getName();

    private static final String[] PROJECTION = {
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA2,
            ContactsContract.Data.DATA3};
    private static final String SELECTION = ContactsContract.Data.MIMETYPE + " IN (?, ?, ?)";
    private static final String[] SELECTION_ARGS = {
            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};

    @Inject
    private Context context;
    @Inject
    private UserService userService;
    @Inject
    private UsersWebService usersWebService;

    /**
     * Cold: each subscription reads the address book again on the low-priority background
     * scheduler, then uploads it. An unreadable address book is uploaded as an empty list.
     */
    public Observable<UploadContactsResponse> uploadContactsObservable() {
        return Observable.defer(() -> Observable.just(readPhoneContacts()))
                .subscribeOn(DataLoader.getBackgroundLowPriorityScheduler())
                .flatMap(phoneContacts -> usersWebService.uploadContacts(userService.getLoggedInAccountId(),
                        userService.getDeviceId(), userService.getDeviceName(), phoneContacts));
    }

    private List<PhoneContact> readPhoneContacts() {
        Map<Long, ContactRows> contacts = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION,
                    SELECTION, SELECTION_ARGS, ContactsContract.Data.CONTACT_ID);
            while (cursor != null && cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                ContactRows rows = contacts.get(contactId);
                if (rows == null) {
                    rows = new ContactRows();
                    contacts.put(contactId, rows);
                }
                rows.add(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            }
        } catch (SecurityException e) {
            // READ_CONTACTS not granted: nothing can be read.
            Logger.e(TAG, "readPhoneContacts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        List<PhoneContact> phoneContacts = new ArrayList<>();
        for (ContactRows rows : contacts.values()) {
            phoneContacts.add(new PhoneContact(rows.firstName, rows.lastName, rows.emails, rows.phones));
        }
        Logger.d(TAG, "readPhoneContacts " + phoneContacts.size());
        return phoneContacts;
    }

    /**
     * The data rows of one address-book contact: DATA1 is the address or number, DATA2 and DATA3
     * the given and family names of the name row.
     */
    private static class ContactRows {
        private String firstName = "";
        private String lastName = "";
        private final List<String> emails = new ArrayList<>();
        private final List<String> phones = new ArrayList<>();

        void add(String mimeType, String data1, String data2, String data3) {
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                firstName = data2 != null ? data2 : "";
                lastName = data3 != null ? data3 : "";
            } else if (data1 != null && ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                emails.add(data1);
            } else if (data1 != null) {
                phones.add(data1);
            }
        }
    }
}
