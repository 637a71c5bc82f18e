/*
 * Builds vCard files for contacts through a vCard provider that the application's DexLibLoader
 * loads asynchronously, and writes them to the user's writable storage directory as a Uri. The
 * constructor injects ContactsService and UserService through RoboGuice, then requests the
 * provider. vCardProvider stays null until onInstanceLoaded runs, so the createVCard methods
 * depend on the InstanceReadyListener having fired. Each build drives the one shared provider in
 * order: createVCard, then mapExtraDetails, then emitVCardUri. The EmailContact variant runs
 * asynchronously and hands the Uri to OnVCardRetrievedListener, while the Contact variant returns
 * it directly.
 */
package com.ralsalio.vcard;

import android.net.Uri;

import com.ralsalio.CccApplication;
import com.ralsalio.CccGeneralException;
import com.ralsalio.contacts.ContactsService;
import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.dexlibinterfaces.DexLibLoader;
import com.ralsalio.dexlibinterfaces.ezvcard.VCardProviderInterface;
import com.ralsalio.files.StorageHelper;
import com.ralsalio.log.Logger;
import com.ralsalio.user.UserService;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Transformer;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

import rx.functions.Action1;

public class VCardHelper {

    private static final String TAG = VCardHelper.class.getName();
    /**
     * Null until the DexLibLoader callback sets it; the createVCard methods call it without a null
     * check.
     */
    private VCardProviderInterface vCardProvider;
    private CccApplication cccApplication;
    private final DexLibLoader dexLibLoader;
    /**
     * Stays null with the two-argument constructor, in which case onContactDataRetrieved delivers
     * nothing.
     */
    private OnVCardRetrievedListener onVCardRetrievedListener;

    /**
     * Filled by RoboGuice.injectMembers in the constructor, not by a Guice-created instance.
     */
    @Inject
    private ContactsService contactsService;
    @Inject
    private UserService userService;
    /**
     * Created lazily by getStorageHelper.
     */
    private StorageHelper storageHelper;

    public VCardHelper(CccApplication cccApplication, OnVCardRetrievedListener onVCardRetrievedListener, final DexLibLoader.InstanceReadyListener instanceReadyListener) {
        // The listener is assigned after the provider request has started; it is only read later,
        // by createVCard(EmailContact).
        this(cccApplication, instanceReadyListener);
        this.onVCardRetrievedListener = onVCardRetrievedListener;
    }

    /**
     * @param onDexLibLoadedListener    - you will be notified when the vcard provider has been loaded and is ready in context
     */
    public VCardHelper(CccApplication cccApplication, final DexLibLoader.InstanceReadyListener onDexLibLoadedListener) {
        this.cccApplication = cccApplication;
        // Must come before anything uses contactsService or userService, since those fields are
        // injected here.
        RoboGuice.injectMembers(cccApplication, this);
        this.dexLibLoader = cccApplication.getDexLibLoader();
        Logger.d(TAG, "cccApplication = " + cccApplication + " dexLibLoader = "
                + dexLibLoader);

        // On success the provider is stored before onInstanceReady, so the listener can use it at
        // once. On error the failure is only logged, and the ready listener is never called.
        dexLibLoader.getVCardProvider(new DexLibLoader.OnInstanceLoadedListener<VCardProviderInterface>() {
            @Override
            public void onInstanceLoaded(VCardProviderInterface vCardProvider) {
                VCardHelper.this.vCardProvider = vCardProvider;
                onDexLibLoadedListener.onInstanceReady();
            }
            @Override
            public void onError(Throwable t) {
                Logger.e(TAG, "getVCardProvider onError", t);
            }
        });
    }


    /**
     * Starts a vCard from the email contact's name and address, then adds details from a stored
     * contact found by that address. The result arrives through onVCardRetrieved rather than a
     * return value.
     */
    public void createVCard(EmailContact data) {
        Logger.e(TAG,"onDataRetrieved data3 = "+ data.getContactDisplayName());

        vCardProvider.createVCard(data.getContactDisplayName(), data.getContactEmailAddress());

        // Results are delivered on DataLoader's background scheduler, so the provider calls and
        // the file write below run there.
        contactsService.findContactByEmail(data.getContactEmailAddress(), ContactsDao.ToShow.IGNORE)
                .observeOn(DataLoader.getBackgroundHandlerScheduler())
                .subscribe(new Action1<List<Contact>>() {
                    @Override
                    public void call(final List<Contact> data) {
                        Logger.e(TAG,"onDataRetrieved data = "+ data);
                        // Only the first matching contact is used; with no match the vCard keeps
                        // just the name and address set above. Slashes are stripped from each name
                        // part.
                        if (data != null && data.size() > 0){
                            Contact contact = data.get(0);
                            vCardProvider.mapExtraDetails(
                                    contact.getFirstName().replace("/", ""),
                                    contact.getLastName().replace("/", ""),
                                    contact.getDisplayName().replace("/", ""),
                                    Collections.transform(contact.getEmails(), new Transformer<ContactEmailAddress, String>() {
                                        @Override
                                        public String transform(ContactEmailAddress inmail) {
                                            return inmail.getEmail().getEmail();
                                        }
                                    }),
                                    contact.getPhones()
                            );
                            Logger.e(TAG,"onDataRetrieved data4 = "+ contact);
                        }
                        try {
                            Logger.e(TAG,"onDataRetrieved data5 = "+ getStorageHelper().getWritableStorageDirectory()
                                    +"-"+ vCardProvider.emitVCardUri(getStorageHelper().getWritableStorageDirectory()));
                            // UserNotLoggedInException from the storage directory lookup is only
                            // logged, and the listener is not called.
                            onContactDataRetrieved(vCardProvider.emitVCardUri(getStorageHelper().getWritableStorageDirectory()));
                        } catch (UserService.UserNotLoggedInException e) {
                            Logger.e(TAG, "createVCard contact retrieved",e);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // A failed lookup still emits the vCard with the name and address from
                        // createVCard, so the listener gets a Uri without the extra details.
                        Logger.e(TAG, new CccGeneralException(throwable));
                        try {
                            Logger.e(TAG,"onDataRetrieved data6 = "+ getStorageHelper().getWritableStorageDirectory()
                                    +"-"+ vCardProvider.emitVCardUri(getStorageHelper().getWritableStorageDirectory()));
                            onContactDataRetrieved(vCardProvider.emitVCardUri(getStorageHelper().getWritableStorageDirectory()));
                        } catch (UserService.UserNotLoggedInException e) {
                            Logger.e(TAG, "createVCard contact not retrieved",e);
                        }
                    }
                });
    }

    /**
     * Does nothing beyond logging when no listener was given.
     */
    private void onContactDataRetrieved(Uri vCardUri) {
        Logger.e(TAG, "onVCardRetrieved = " + vCardUri);
        if (onVCardRetrievedListener != null) {
            onVCardRetrievedListener.onVCardRetrieved(vCardUri);
            Logger.e(TAG, "onVCardRetrievedListener not null");
        }
    }

    /**
     * Synchronous variant: it passes all the contact's addresses to createVCard and an empty email
     * list to mapExtraDetails, then returns the written file's Uri. It throws
     * UserNotLoggedInException when the storage directory cannot be resolved.
     */
    public Uri createVCard(Contact contact) throws UserService.UserNotLoggedInException {
        Logger.e(TAG,"onDataRetrieved data1 = "+ contact.getDisplayName());

        vCardProvider.createVCard(contact.getDisplayName().replace("/",""),
                            Collections.transform(contact.getEmails(), new Transformer<ContactEmailAddress, String>() {
                                        @Override
                                        public String transform(ContactEmailAddress inmail) {
                                            return inmail.getEmail().getEmail();
                                        }
                            }));
        vCardProvider.mapExtraDetails(contact.getFirstName().replace("/",""),
                    contact.getLastName().replace("/",""),
                    contact.getDisplayName().replace("/",""),
                    new ArrayList<String>(),
                    contact.getPhones()
        );
        return vCardProvider.emitVCardUri(getStorageHelper().getWritableStorageDirectory());
    }

    /**
     * Built on first use from the application and the injected UserService, which exists only
     * after the constructor's injection.
     */
    private StorageHelper getStorageHelper() {
        if (storageHelper == null)
            storageHelper = new StorageHelper(cccApplication, userService);
        return storageHelper;
    }

    /**
     * Called from createVCard(EmailContact) on the background scheduler thread, after a lookup
     * either succeeds or fails, with the emitted vCard's Uri.
     */
    public interface OnVCardRetrievedListener {
        void onVCardRetrieved(Uri vCardToSendUri);
    }

}
