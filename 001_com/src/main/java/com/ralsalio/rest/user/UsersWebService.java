/*
 * Builds parameter lists for profile, contact-upload, account-removal and settings calls against
 * the service. Most methods hand their list to addRequestObservable from CccWebService and return
 * an rx Observable typed by the response class. updateProfile instead queues a JacksonPostRequest
 * directly with Volley listeners. One ObjectMapper, configured in the constructor, turns the
 * contact list into JSON text sent as a single form parameter. Where the caller passes no account
 * id, the logged-in id is read from UserService.
 */
package com.ralsalio.rest.user;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.appversion.CccWebService;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.common.DefaultServerJsonResponseWithStatus;
import com.ralsalio.rest.entity.PhoneContact;
import com.ralsalio.rest.user.entity.UploadContactsResponse;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

import rx.Observable;

@Singleton
public class UsersWebService extends CccWebService {
    private static final String TAG = UsersWebService.class.getSimpleName();

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private Context context;

    @Inject
    private UserService userService;

    /**
     * One mapper is shared by all uploadContacts calls and configured once in the constructor, so
     * every write uses the same settings.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    public UsersWebService() {
        // With this off, a contact with no detectable properties serializes as an empty object
        // instead of throwing. The next line drops null map entries from the output.
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        mapper.configure(SerializationConfig.Feature.WRITE_NULL_MAP_VALUES, false);
    }


    /**
     * Profile request for any account id passed in. loadAvatars is sent as 0 by every profile call
     * in this class.
     */
    public Observable<UserProfileResponse> getProfile(String accountId) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "getProfile"));
        params.add(new PostParameter("loadAvatars", 0));
        params.add(new PostParameter("id", accountId));

        return addRequestObservable(UserProfileResponse.class, params);
    }

    public Observable<UserProfileResponse> getOwnProfile() {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "getProfile"));
        params.add(new PostParameter("loadAvatars", 0));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));

        return addRequestObservable(UserProfileResponse.class, params);
    }

    /**
     * Extends the own-profile request with deviceid, deviceName from UserService and a fixed
     * deviceType of Android.
     */
    public Observable<UserProfileResponse> getOwnProfileOnLogin(String gcmregistrationId) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "getProfile"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("deviceid", gcmregistrationId));
        params.add(new PostParameter("loadAvatars", 0));
        params.add(new PostParameter("deviceName", userService.getDeviceName()));
        params.add(new PostParameter("deviceType", "Android"));

        return addRequestObservable(UserProfileResponse.class, params);
    }

    private static void logContact(PhoneContact value) {
        Logger.d(TAG, value.toString());
    }

    public Observable<UploadContactsResponse> uploadContacts(String accountId, String deviceId,
                                          String deviceName,
                                          List<PhoneContact> contactList) {
        try {
            // The whole list becomes one pretty-printed JSON array string, sent as the contacts
            // parameter. An empty list yields an empty array.
            String contactArrayJson = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(contactList);
            Logger.d(TAG, "contactArrayJson = " + contactArrayJson);

            List<PostParameter> params = new ArrayList<>();
            params.add(new PostParameter("method", "uploadContacts"));
            params.add(new PostParameter("id", accountId));
            params.add(new PostParameter("contacts", contactArrayJson));
            params.add(new PostParameter("deviceid", deviceId));
            params.add(new PostParameter("devicename", deviceName));
            params.add(new PostParameter("from_app", "app"));

            return addRequestObservable(UploadContactsResponse.class, params);
        } catch (IOException e) {
            return Observable.error(e);
        }
    }

    /**
     * Removes the customer account given as idccaa from accountId. The reply is decoded as
     * UserProfileResponse.
     */
    public Observable<UserProfileResponse> removeCustomerAccount(String accountId, String customerAccountToDelete) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "removeCustomerAccount"));
        params.add(new PostParameter("id", accountId));
        params.add(new PostParameter("loadAvatars", 0));
        params.add(new PostParameter("idccaa", customerAccountToDelete));

        return addRequestObservable(UserProfileResponse.class, params);
    }

    /**
     * Sends all setting flags and both names from userAccount in one call, always under the
     * logged-in account id. The result comes back through the listeners, not an Observable.
     */
    public void updateProfile(UserAccount userAccount,
                              Response.Listener<DefaultServerJsonResponseWithStatus> successListener,
                              Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "updateProfile"));
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        params.add(new PostParameter("hasSettingPublicProfile", userAccount.hasSettingPublicProfile()));
        params.add(new PostParameter("NOTIFICATION_CCC", userAccount.hasSettingNotificationCcc()));
        params.add(new PostParameter("NOTIFICATION_EMAIL", userAccount.hasSettingNotificationEmail()));

        params.add(new PostParameter("NOTIFICATION_CCC_HIDE_SENDER", userAccount.hasSettingNotificationCccHideSender()));
        params.add(new PostParameter("NOTIFICATION_EMAIL_HIDE_SUBJECT", userAccount.hasSettingNotificationEmailHideSubject()));
        params.add(new PostParameter("NOTIFICATION_EMAIL_HIDE_SENDER", userAccount.hasSettingNotificationEmailHideSender()));

        params.add(new PostParameter("SHOW_CCC_AVATAR", userAccount.hasSettingShowCccAvatar()));
        params.add(new PostParameter("SHOW_CCC_EMAIL", userAccount.hasSettingShowCccEmail()));

        params.add(new PostParameter("firstname", userAccount.getFirstName()));
        params.add(new PostParameter("lastname", userAccount.getLastName()));


        JacksonPostRequest<DefaultServerJsonResponseWithStatus> request = new JacksonPostRequest<>("https://api.messenger.example/app_1_0/service.cfm",
                DefaultServerJsonResponseWithStatus.class, params, successListener, errorListener);
        // Logs the request together with its parameters. Here those are profile settings and
        // names, with no password among them.
        Logger.i(TAG, request.toString() + " params = " + params);

        requestQueue.add(request);
    }
}
