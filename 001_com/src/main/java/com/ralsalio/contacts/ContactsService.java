/*
 * Keeps the local contact store in step with the remote contact services and builds the queries
 * and observables that screens use to read contacts from it. Remote flows first ask for contact
 * counts, then fetch every page of contacts and hand each list to the contacts DAO to be saved;
 * ranks are fetched and saved the same way. Local reads are wrapped by DataLoader and run on its
 * DB scheduler, and favourite changes are saved locally before the remote update is sent. The
 * nested classes draw an avatar for an address, as a picture or a coloured initial, and supply
 * cursor queries for autocomplete filters.
 */
package com.ralsalio.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.ralsalio.contacts.db.ContactsDao;
import com.ralsalio.contacts.db.entity.Contact;
import com.ralsalio.contacts.db.entity.ContactEmailAddress;
import com.ralsalio.contacts.db.entity.ContactEmailAddressRank;
import com.ralsalio.contacts.db.entity.NetworkEnum;
import com.ralsalio.data.DataLoader;
import com.ralsalio.db.CccDbHelper;
import com.ralsalio.db.email.entity.EmailContact;
import com.ralsalio.email.ui.EmailListFilteringService;
import com.ralsalio.email.ui.adapter.EmailListAdapter;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.CccRemoteErrorException;
import com.ralsalio.rest.contacts.entity.GetContactsRanksWebService;
import com.ralsalio.rest.contacts.entity.GetPagedContactListWebService;
import com.ralsalio.rest.contacts.entity.UpdateContactWebService;
import com.ralsalio.rest.user.entity.ContactResponse;
import com.ralsalio.rest.user.entity.ContactsResponse;
import com.ralsalio.ui.ImageLoaderProvider;
import com.ralsalio.ui.menu.ContactListFragment;
import com.ralsalio.user.UserService;
import com.tordetra.cc.R;
import com.google.inject.Singleton;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

@Singleton
public class ContactsService {
    /**
     * Contacts requested per remote page; also the divisor that turns each remote count into a
     * number of pages.
     */
    public static final int PAGE_SIZE = 50;
    private static final String TAG = ContactsService.class.getName();
    @Inject
    public GetContactsRanksWebService getContactsRanksWebService;
    /**
     * Not injected like its neighbours: it is only assigned through setCccDbHelper, so that setter
     * must run before any method that reads the database.
     */
    public CccDbHelper cccDbHelper;
    @Inject
    public UserService userService;
    @Inject
    GetPagedContactListWebService getPagedContactListWebService;
    @Inject
    UpdateContactWebService updateContactWebService;

    public ContactsService() {
    }

    public Observable<List<Contact>> findContactByEmail(String emailAddress, final ContactsDao.ToShow toShow) {
        // The DAO is taken when the method is called, but the query itself only runs when the
        // returned observable is subscribed, on the DB scheduler.
        final ContactsDao contactsDao = cccDbHelper.getContactsDao();
        return DataLoader.just(
                () -> {
                    QueryBuilder<Contact, String> order = contactsDao.findBy(emailAddress, new ArrayList<>(), false, toShow, false, false, false);
                    return contactsDao.query(order.prepare());
                }).subscribeOn(DataLoader.getDbScheduler());
    }

    /**
     * Runs synchronously on the calling thread, not on the DB scheduler.
     */
    public String getAvatarUrlByEmail(String emailAddress) {
        ContactsDao contactsDao;
        contactsDao = cccDbHelper.getContactsDao();
        // Starts empty so that a SQLException yields an empty string rather than null.
        String order = "";
        try {
            order = contactsDao.findBy(emailAddress);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return order;
    }

    public Observable<List<Contact>> createLoadFromRestPagedDataLoader() {
        final String loggedInAccountId = userService.getLoggedInAccountId();
        Logger.d(TAG, "createLoadFromRestPagedDataLoader");

        // Counts come first because they set how many pages are requested; if every count attempt
        // fails, the error ends the whole flow and no page is fetched.
        return tryToGetContacsCountsContinuously(loggedInAccountId)
                .map(new DataLoader.Logging<>(TAG, "createLoadFromRestPagedDataLoader 111"))
                .map(contactsResponse -> contactsResponse.getNbResponseList())
                .flatMap(nb -> {
                    Logger.d(TAG, "createLoadFromRestPagedDataLoader nb = " + nb);
                    // The count is divided by PAGE_SIZE and later truncated to an int, plus one,
                    // to give the number of pages; for example, 120 contacts gives 120 / 50
                    // truncated to 2, so pages 0, 1 and 2 are requested.
                    float pageNumberToShow0 = nb.getContactToShow0() / PAGE_SIZE;
                    float pageNumberToShow1 = nb.getContactToShow1() / PAGE_SIZE;
                    Logger.d(TAG, "createLoadFromRestPagedDataLoader nb = " + pageNumberToShow0 + "-" + pageNumberToShow1);
                    // The two page ranges are requested with third argument 1 and 0 and merged, so
                    // their responses arrive interleaved in no fixed order; each response's
                    // contact list is then saved through the DAO on the background handler
                    // scheduler.
                    return
                            Observable.merge(
                                    Observable.range(0, (int) pageNumberToShow1 + 1).flatMap(
                                            page -> getPagedContactListWebService.getPagedContactList(loggedInAccountId, "", 1, page, PAGE_SIZE)
                                    ),
                                    Observable.range(0, (int) pageNumberToShow0 + 1).flatMap(page -> getPagedContactListWebService.getPagedContactList(loggedInAccountId, "", 0, page, PAGE_SIZE))
                            )
                                    .observeOn(
                                            DataLoader.getBackgroundHandlerScheduler())
                                    .map(response -> response.getContactList())
                                    .flatMap(cccDbHelper.getContactsDao().saveAllFromRemoteObservable());
                }
                );
    }

    @NonNull
    protected Observable<ContactsResponse> tryToGetContacsCountsContinuously(String loggedInAccountId) {
        // Defaults: a one-second pause after each failure and five retries, so at most six
        // attempts.
        return tryToGetContacsCountsContinuously(loggedInAccountId, 1000, 5);
    }

    @NonNull
    protected Observable<ContactsResponse> tryToGetContacsCountsContinuously(String loggedInAccountId, final int delayBeforeRetry, final int retries) {
        // Asks for page 0 with a page size of 1, only to read the counts carried by the response.
        return getPagedContactListWebService.getPagedContactList(loggedInAccountId, "", 0, 0, 1)
                .flatMap(contactsResponse -> contactsResponse.getErrorCode() == 999 ? Observable.error(new CccRemoteErrorException(contactsResponse)) : Observable.just(contactsResponse))
                .onErrorResumeNext(throwable -> {
                    Logger.w(TAG, throwable.getMessage());
                    // Holds the failure back for delayBeforeRetry milliseconds before passing it
                    // on, which makes retry wait that long before it subscribes again.
                    return Observable.just(0).delay(delayBeforeRetry, TimeUnit.MILLISECONDS).flatMap(integer -> Observable.error(throwable));
                })
                .timeout(3, TimeUnit.MINUTES)
                .retry(retries);
    }


    public Observable<ContactEmailAddressRank> loadAndSaveContactsRanks() {
        final String loggedInAccountId = userService.getLoggedInAccountId();
        // Each rank response is logged, then passed to the rank DAO's save observable; what that
        // observable emits becomes the result.
        return getContactsRanksWebService.getContactsRanks(loggedInAccountId)
                .map(new DataLoader.Logging<>(TAG, "getContactsRanks loadAndSaveContactsRanks 1"))
                .flatMap(cccDbHelper.getContactEmailAddressRankDao().saveFromRemoteObservable());
    }

    // find a contact by email contacts in the DB, falling back to the given item
    Observable<EmailContact> findEmailContactFromDb(EmailContact item) {
        // Uses only the first matching DB contact, with the name built as first name, a space, and
        // last name; firstOrDefault emits the given item unchanged when the DB has no match.
        return findContactByEmail(item.getContactEmailAddress(), ContactsDao.ToShow.IGNORE)
                .map(new DataLoader.LoggingList<>(TAG, "findEmailContactFromDb"))
                .flatMap(DataLoader.flatList())
                .map(dbContact ->
                        new EmailContact(item.getEmail(), dbContact.getFirstName() + " " + dbContact.getLastName(), item.getContactEmailAddress())
                )
                .firstOrDefault(item);
    }

    public Observable<List<EmailContact>> findEmailsContactsFromDb(final List<? extends EmailContact> emailContacts) {
        // Each lookup emits exactly one item, so the list has as many entries as the input, but
        // flatMap merges lookups running on the DB scheduler, so the output order need not follow
        // the input order.
        return Observable.from(emailContacts).flatMap((item) -> {
            return findEmailContactFromDb(item);
        }).toList();
    }

    public Observable<List<ContactResponse>> markIsFavorites(final Contact contact, final boolean isFavorite, final String userId) {
        // The passed contact is changed at once, when this method is called, even if the returned
        // observable is never subscribed.
        contact.setFavorite(isFavorite);

        // The contact is saved to the DB first; only then is the Volley request made, with its
        // success and error listeners feeding this subscriber.
        return Observable.just(contact).observeOn(DataLoader.getBackgroundHandlerScheduler())
                .map(DataLoader.saveToDb(cccDbHelper.getContactsDao())).flatMap(dbContact -> Observable.create(new Observable.OnSubscribe<List<ContactResponse>>() {
                    @Override
                    public void call(Subscriber<? super List<ContactResponse>> subscriber) {
                        updateContactWebService.setContactIsFavorites(userId, dbContact.getContactId(), dbContact.isFavorite(), new DataLoader.VolleyListenerToObservable<>(subscriber), new DataLoader.VolleyErrorToObservable<>(subscriber));
                    }
                }).subscribeOn(DataLoader.getBackgroundHandlerScheduler())
        );
    }

    public PreparedQuery<Contact> searchForContacts(final String search, Collection<ContactListFragment.ContactProvidersFilter> contactProvidersFilters, boolean withEmail) {
        // Stays null if preparing the query throws, so callers get null instead of an exception.
        PreparedQuery<Contact> prepared = null;
        try {
            prepared = getContactFilter(search, contactProvidersFilters, withEmail).prepare();
        } catch (SQLException e) {
            Logger.e(TAG, e);
        }
        return prepared;
    }

    public QueryBuilder<Contact, String> getContactFilter(String search, Collection<ContactListFragment.ContactProvidersFilter> contactProvidersFilters, boolean withEmail) throws SQLException {
        List<NetworkEnum> networkEnums = new ArrayList<>();
        boolean isFavorite;
        QueryBuilder<Contact, String> order;
        // ALL_CONTACTS overrides every other filter: empty network list, no favourite or Ccc
        // restriction. Otherwise each selected filter adds its condition; for example {FAVORITES,
        // GOOGLE} gives networks [GMAIL], isFavorite true and isCcc false.
        if (contactProvidersFilters.contains(ContactListFragment.ContactProvidersFilter.ALL_CONTACTS)) {
            order = cccDbHelper.getContactsDao().findBy(search, networkEnums, false, ContactsDao.ToShow.IGNORE, false, true, withEmail);
        } else {
            isFavorite = contactProvidersFilters.contains(ContactListFragment.ContactProvidersFilter.FAVORITES);

            boolean isCcc = contactProvidersFilters.contains(ContactListFragment.ContactProvidersFilter.CCC_CONTACTS);

            if (contactProvidersFilters.contains(ContactListFragment.ContactProvidersFilter.FACEBOOK)) {
                networkEnums.add(NetworkEnum.FACEBOOK);
            }

            if (contactProvidersFilters.contains(ContactListFragment.ContactProvidersFilter.GOOGLE)) {
                networkEnums.add(NetworkEnum.GMAIL);
            }

            if (contactProvidersFilters.contains(ContactListFragment.ContactProvidersFilter.LINKEDIN)) {
                networkEnums.add(NetworkEnum.LINKEDIN);
            }

            if (contactProvidersFilters.contains(ContactListFragment.ContactProvidersFilter.ADDRESS_BOOK)) {
                networkEnums.add(NetworkEnum.APP);
            }

            order = cccDbHelper.getContactsDao().findBy(search, networkEnums, isFavorite, ContactsDao.ToShow.IGNORE, isCcc, true, withEmail);
        }

        return order;
    }

    public Observable<ContactEmailAddress> getContactEmailAddress(EmailContact emailContact) {
        return
                Observable.just(emailContact.getContactEmailAddress()).flatMap(s -> findContactByEmail(s, ContactsDao.ToShow.IGNORE))
                        .flatMap(DataLoader.flatList())
                        .filter(contact -> !android.text.TextUtils.isEmpty(contact.getUrlImageProfile()))
                        .take(1)
                        .flatMap(contact -> Observable.from(contact.getEmailsList()))
                        .filter(contactEmailAddress -> contactEmailAddress.getEmail().getEmail().equals(emailContact.getContactEmailAddress()));
    }

    public void setCccDbHelper(CccDbHelper cccDbHelper) {
        this.cccDbHelper = cccDbHelper;
    }

    private static Bitmap decodeBase64(String input) {
        // Flag 0 is Base64.DEFAULT. Malformed input makes decode throw, and bytes that are not an
        // image make decodeByteArray return null; the caller handles both cases.
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }


    /**
     * Observer that shows each ContactEmailAddress it receives in a pair of views: a circular
     * image when the contact has a picture, or else a coloured first letter in the TextView.
     */
    public static class ShowAvatarOrNameFirstLetter implements Observer<ContactEmailAddress> {
        private final CircleImageView avatar;
        private final TextView characterAvatar;
        private ImageLoaderProvider imageLoaderProvider;

        /**
         * Parallel lists loaded from resources: the colour at index i belongs to the letter at
         * index i. They stay null when no context is given.
         */
        private List<String> letters;
        private List<String> colorsLetters;

        private Context context;

        public ShowAvatarOrNameFirstLetter(Context context,
                                           CircleImageView avatar,
                                           TextView characterAvatar,
                                           ImageLoaderProvider imageLoaderProvider) {
            this.context = context;
            this.avatar = avatar;
            this.characterAvatar = characterAvatar;
            this.imageLoaderProvider = imageLoaderProvider;

            if (context != null) {
                letters = Arrays.asList(context.getResources().getStringArray(R.array.letters));
                colorsLetters = Arrays.asList(context.getResources().getStringArray(R.array.colors));
            }
        }

        @Override
        public void onCompleted() {
            Logger.e(TAG, "Completed, but shouldn't be");
        }

        @Override
        public void onError(Throwable e) {
            Logger.e(TAG, e);
        }

        @Override
        public void onNext(ContactEmailAddress contactEmailAddress) {
            Logger.d(TAG, "showAvatar for LEA 3");
            Contact contact = contactEmailAddress.getContact();
            Logger.d(TAG, "onNext contactEmailAddress = {}", contactEmailAddress);
            Logger.d(TAG, "onNext contactEmailAddress.getContact() = {}", contact);
            // Cancels any image load still pending for this view, so an earlier, slower request
            // cannot replace the picture of the current address.
            imageLoaderProvider.get().cancelDisplayTask(avatar);

            String url = null;
            if (contact != null && !TextUtils.isEmpty(contact.getUrlImageProfile())) {
                url = contact.getUrlImageProfile();
            }

            Logger.d(EmailListAdapter.TAG, "createNewEmailMenu1 showAvatar findContactDetailsForEmailContact contacts url = {}", url);
            boolean isImage = false;
            if (url != null) {
                isImage = true;
            }

            // The letter is shown first in every case and is replaced only once an image is really
            // available, so a failed or slow load leaves the initial visible.
            showCharacter(contactEmailAddress);

            if (isImage) {
                // URLs starting with "http" are loaded by the image loader; any other non-empty
                // value is treated as Base64 image data and decoded right here.
                if (url.startsWith("http")) {
                    final String finalUrl = url;
                    Logger.d(EmailListAdapter.TAG, "createNewEmailMenu2 showAvatar findContactDetailsForEmailContact contacts url = {}", finalUrl);
                    imageLoaderProvider.get().displayImage(finalUrl, avatar, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Runs only on success; onLoadingFailed leaves the letter view in
                            // place.
                            displayAsImage();
                            Logger.d(EmailListAdapter.TAG, "createNewEmailMenu2 onLoadingComplete");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            Logger.d(EmailListAdapter.TAG, "createNewEmailMenu2 onLoadingFailed failReason = {}", failReason);
                        }
                    });
                } else {
                    Logger.d(EmailListAdapter.TAG, "createNewEmailMenu3 showAvatar findContactDetailsForEmailContact contacts url = {}", url);
                    // Catches Throwable so that bad Base64 data only logs a warning and the letter
                    // stays shown.
                    try {
                        Bitmap bm = decodeBase64(url);
                        if (bm != null) {
                            displayAsImage();
                            avatar.setImageBitmap(bm);
                        }
                    } catch (Throwable e) {
                        Logger.w(TAG, "Cannot decode base64 avatar " + url + " for " + contact);
                    }
                }
            }
        }

        /**
         * Switches the two views by visibility; INVISIBLE keeps the hidden view's space in the
         * layout.
         */
        public void displayAsImage() {
            avatar.setVisibility(View.VISIBLE);
            characterAvatar.setVisibility(View.INVISIBLE);
        }

        public void displayAsLetter() {
            avatar.setVisibility(View.INVISIBLE);
            characterAvatar.setVisibility(View.VISIBLE);
        }

        public void showCharacter(ContactEmailAddress contactEmailAddress) {
            showCharacter(contactEmailAddress.getContact().getFirstName(), contactEmailAddress.getEmail().getEmail());
        }

        public void showCharacter(String firstName, String emailAddress) {
            displayAsLetter();
            char aChar = getCharacter(firstName, emailAddress);
            Logger.d(TAG, "onNext contactEmailAddress aChar = {}", aChar);
            setCharacterToTextView(characterAvatar, aChar);
        }

        char getCharacter(String contactName, String emailAddress) {
            Logger.d(TAG, "onNext contactEmailAddress contactName = {0} {1}", contactName, emailAddress);
            char aChar;

            // Takes the upper-cased first character of the name, then of the email address, and a
            // space when both are null or blank; for example (null, "bob@x") gives 'B' and
            // ("anna", "bob@x") gives 'A'.
            if (contactName != null && !contactName.trim().equals("") && contactName.length() > 0) {
                aChar = contactName.toUpperCase().charAt(0);
            } else if (emailAddress != null && !emailAddress.trim().equals("") && emailAddress.length() > 0) {
                aChar = emailAddress.toUpperCase().charAt(0);
            } else {
                aChar = " ".charAt(0);
            }
            return aChar;
        }

        private void setCharacterToTextView(TextView noImageAvatar, char aChar) {
            // An empty colour means the letter is not in the letters list; that case falls back to
            // the fixed colour #ff8261, while found letters use "#" plus their colour entry.
            String color = getColorByLetter(String.valueOf(aChar));

            if (color.equals("")) {
                // Transparent oval with a 2dp outline, 50dp square; only the outline and the text
                // carry the colour.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0);
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setStroke((int) getPixels(context, 2), Color.parseColor("#ff8261"));
                drawable.setSize((int) getPixels(context, 50), (int) getPixels(context, 50));

                // setBackground is only available above API 15; older devices use the older
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT > 15) {
                    noImageAvatar.setBackground(drawable);
                } else {
                    noImageAvatar.setBackgroundDrawable(drawable);
                }

                noImageAvatar.setTextColor(Color.parseColor("#ff8261"));
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0);
                drawable.setShape(GradientDrawable.OVAL);
                // Colour entries are expected as hex digits without '#'; Color.parseColor throws
                // IllegalArgumentException on anything it cannot parse.
                drawable.setStroke((int) getPixels(context, 2), Color.parseColor("#" + color));
                drawable.setSize((int) getPixels(context, 50), (int) getPixels(context, 50));

                if (Build.VERSION.SDK_INT > 15) {
                    noImageAvatar.setBackground(drawable);
                } else {
                    noImageAvatar.setBackgroundDrawable(drawable);
                }

                noImageAvatar.setTextColor(Color.parseColor("#" + color));
            }

            noImageAvatar.setText("" + aChar);
        }

        /**
         * Converts dp to pixels using screen density; at density 2.0, 2dp becomes 4.0 and 50dp
         * becomes 100.0, and callers cast the result to int, dropping the fraction.
         */
        public static float getPixels(Context context, float dp) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return dp * scale;
        }

        public String getColorByLetter(String letter) {
            // Looks up the upper-cased letter's index and returns the colour at the same index;
            // for example, a letter at index 1 returns colorsLetters.get(1), and a letter not in
            // the list returns "".
            return (letters.indexOf(letter.toUpperCase()) > -1) ? colorsLetters.get(letters.indexOf(letter.toUpperCase())) : "";
        }
    }

    /**
     * Cursor source for filtering widgets: a subclass builds the prepared query for the typed
     * text, and this class runs it on the contact email address DAO.
     */
    public static abstract class ContactFilterQueryProvider implements FilterQueryProvider {

        private CccDbHelper cccDbHelper;

        public ContactFilterQueryProvider(CccDbHelper cccDbHelper) {
            this.cccDbHelper = cccDbHelper;
        }

        @Override
        public Cursor runQuery(CharSequence constraint) {
            // Returns null if the DAO throws SQLException; the error is only logged.
            Cursor cursor = null;
            PreparedQuery<ContactEmailAddress> emailsPreparedQuery = getPreparedQuery(constraint);
            try {
                cursor = cccDbHelper.getContactEmailAddressDao().getCursor(emailsPreparedQuery);
            } catch (SQLException e) {
                Logger.e(EmailListFilteringService.TAG, e);
            }
            return cursor;
        }

        public abstract PreparedQuery<ContactEmailAddress> getPreparedQuery(CharSequence constraint);
    }

    public static class ContactFilterForComposeEmailAutocomplete extends ContactFilterQueryProvider {

        private CccDbHelper cccDbHelper;
        private String idccaa;

        public ContactFilterForComposeEmailAutocomplete(CccDbHelper cccDbHelper, String idccaa) {
            super(cccDbHelper);
            this.cccDbHelper = cccDbHelper;
            this.idccaa = idccaa;
        }

        @Override
        public PreparedQuery<ContactEmailAddress> getPreparedQuery(CharSequence constraint) {
            // A null constraint is treated as an empty search string; idccaa is passed to the DAO
            // unchanged.
            String s = constraint == null ? "" : constraint.toString();
            return cccDbHelper.getContactEmailAddressDao().findContacsEmailsForComoseEmailAutocomplete(cccDbHelper.getContactsDao(), s, idccaa);
        }
    }

    @Deprecated
    public static class ContactFilterQueryOrderByLastNameAndFirstNameProvider extends ContactFilterQueryProvider {

        private CccDbHelper cccDbHelper;

        public ContactFilterQueryOrderByLastNameAndFirstNameProvider(CccDbHelper cccDbHelper) {
            super(cccDbHelper);
            this.cccDbHelper = cccDbHelper;
        }

        @Override
        public PreparedQuery<ContactEmailAddress> getPreparedQuery(CharSequence constraint) {
            // Same null-to-empty rule; results are ordered by last name, then first name.
            String s = constraint == null ? "" : constraint.toString();
            return cccDbHelper.getContactEmailAddressDao().findContacsEmailsForAutocompleteOrderByLastNameAndFirstName(cccDbHelper.getContactsDao(), s);
        }
    }
}
