/*
 * Builds and queues Volley POST requests that add a mail or social account, either to the customer
 * already logged in or while creating the customer and account together. Each parameter list
 * starts from one of two builders. getDefaultParams uses method addCustomerAccount and is extended
 * with the logged-in id. getDefaultParamsForLogin uses method addCustomerAndAccount and adds a
 * from marker. Optional IMAP/SMTP or Exchange server fields are then appended only when non-empty.
 * Every request goes to the same service URL, and Jackson maps the reply to UserProfileResponse
 * for the caller's listeners.
 */
package com.ralsalio.rest.user;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class AddCustomerAccountWebService {
    private static final String TAG = AddCustomerAccountWebService.class.getSimpleName();

    public static final String ACCOUNT_TYPE_EMAIL = "email";
    public static final String ACCOUNT_TYPE_SOCIAL_NETWORK = "social";

    @Inject
    private RequestQueue requestQueue;

    @Inject
    private Context context;

    @Inject
    private UserService userService;

    /**
     * Fixes the account type to email and delegates. A null or empty server string is simply left
     * out of the request.
     */
    public void addEmailAccount(String emailOfNewAccount, String passwordOfNewAccount,
                                String convertedImapServer, String convertedSmtpServer,
                                Response.Listener<UserProfileResponse> successListener,
                                Response.ErrorListener errorListener) {
        String accountType = ACCOUNT_TYPE_EMAIL;
        addCustomerAccount(accountType, emailOfNewAccount, passwordOfNewAccount,
                convertedImapServer, convertedSmtpServer, successListener, errorListener);
    }

    /**
     * Base list for the logged-in flow: method, email, password and account_type, in that order.
     * It returns a fresh mutable ArrayList, so callers can append to it.
     */
    private List<PostParameter> getDefaultParams(String emailOfNewAccount, String passwordOfNewAccount, String type) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "addCustomerAccount"));
        params.add(new PostParameter("email", emailOfNewAccount));
        params.add(new PostParameter("password", passwordOfNewAccount));
        params.add(new PostParameter("account_type", type));

        return params;
    }

    /**
     * Same four fields as getDefaultParams, but with method addCustomerAndAccount and a fixed from
     * parameter. No id is added, since this path does not read a logged-in account.
     */
    private List<PostParameter> getDefaultParamsForLogin(String emailOfNewAccount, String passwordOfNewAccount, String type) {
        List<PostParameter> params = new ArrayList<>();
        params.add(new PostParameter("method", "addCustomerAndAccount"));
        params.add(new PostParameter("email", emailOfNewAccount));
        params.add(new PostParameter("password", passwordOfNewAccount));
        params.add(new PostParameter("account_type", type));
        params.add(new PostParameter("from", "Android_PRE"));
        return params;
    }

    /**
     * Reads the logged-in account id from UserService each time it is called and appends it as id
     * after the four base parameters.
     */
    private List<PostParameter> getDefaultParamsForLoggedInUser(String emailOfNewAccount, String passwordOfNewAccount, String type) {
        List<PostParameter> params = getDefaultParams(emailOfNewAccount, passwordOfNewAccount, type);
        params.add(new PostParameter("id", userService.getLoggedInAccountId()));
        return params;
    }

    /**
     * Adds an Exchange mailbox to the logged-in customer with account_type email. exchange_host
     * and exchange_domain take the place of the IMAP/SMTP fields used by addCustomerAccount.
     */
    public void addExchangeEmailAccount(String emailOfNewAccount, String passwordOfNewAccount,
                                        String exchangeServer, String exchangeDomain,
                                        Response.Listener<UserProfileResponse> successListener,
                                        Response.ErrorListener errorListener) {
        List<PostParameter> params = getDefaultParamsForLoggedInUser(emailOfNewAccount, passwordOfNewAccount, ACCOUNT_TYPE_EMAIL);
        addExchangeParams(params, exchangeServer, exchangeDomain);

        JacksonPostRequest<UserProfileResponse> request = new JacksonPostRequest<>("https://api.messenger.example/app_1_0/service.cfm",
                UserProfileResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }

    private void addExchangeParams(List<PostParameter> params, String exchangeServer, String exchangeDomain) {
        // TextUtils.isEmpty is true for both null and "". Either value leaves the parameter out
        // instead of sending it blank.
        if (!TextUtils.isEmpty(exchangeServer)) {
            params.add(new PostParameter("exchange_host", exchangeServer));
        }

        if (!TextUtils.isEmpty(exchangeDomain)) {
            params.add(new PostParameter("exchange_domain", exchangeDomain));
        }
    }

    private void addSmtpImapParams(List<PostParameter> params, String convertedImapServer, String convertedSmtpServer) {
        // Same null-or-empty rule as addExchangeParams. A caller passing only an IMAP server sends
        // imap_server without smtp_server.
        if (!TextUtils.isEmpty(convertedImapServer)) {
            params.add(new PostParameter("imap_server", convertedImapServer));
        }

        if (!TextUtils.isEmpty(convertedSmtpServer)) {
            params.add(new PostParameter("smtp_server", convertedSmtpServer));
        }
    }

    /**
     * Fixes account type social and passes null for both servers, so no imap_server or smtp_server
     * parameters are sent.
     */
    public void addSocialNetworkAccount(String providerType,
                                        String emailOfNewAccount,
                                        Response.Listener<UserProfileResponse> successListener,
                                        Response.ErrorListener errorListener) {
        String accountType = ACCOUNT_TYPE_SOCIAL_NETWORK;
        addCustomerAccount(accountType, providerType, emailOfNewAccount, null, null, successListener, errorListener);
    }

    /**
     * Shared path for addEmailAccount and addSocialNetworkAccount. It takes the base parameters
     * plus the logged-in id, adds any non-empty IMAP/SMTP servers, and posts to the service URL.
     */
    private void addCustomerAccount(String accountType,
                                    String emailOfNewAccount, String passwordOfNewAccount,
                                    String convertedImapServer, String convertedSmtpServer,
                                    Response.Listener<UserProfileResponse> successListener,
                                    Response.ErrorListener errorListener) {
        List<PostParameter> params = getDefaultParamsForLoggedInUser(emailOfNewAccount, passwordOfNewAccount, accountType);
        addSmtpImapParams(params, convertedImapServer, convertedSmtpServer);

        JacksonPostRequest<UserProfileResponse> request = new JacksonPostRequest<>("https://api.messenger.example/app_1_0/service.cfm",
                UserProfileResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Creates customer and account in a single call without a logged-in id. Unlike the other
     * public methods, accountType is forwarded exactly as the caller gives it.
     */
    public void addCustomerAndAccount(String accountType, String emailOfNewAccount, String passwordOfNewAccount,
                                      String convertedImapServer,
                                      String convertedSmtpServer,
                                      Response.Listener<UserProfileResponse> successListener,
                                      Response.ErrorListener errorListener) {
        List<PostParameter> params = getDefaultParamsForLogin(emailOfNewAccount, passwordOfNewAccount, accountType);
        addSmtpImapParams(params, convertedImapServer, convertedSmtpServer);
        // params hold the password, so they are not logged
        Logger.e(TAG, "addCustomerAndAccount");
        JacksonPostRequest<UserProfileResponse> request = new JacksonPostRequest<>("https://api.messenger.example/app_1_0/service.cfm",
                UserProfileResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }

    /**
     * Exchange variant of addCustomerAndAccount. account_type is fixed to email, and the Exchange
     * host and domain are appended only when non-empty.
     */
    public void addCustomerAndAccountForExchange(String emailOfNewAccount, String passwordOfNewAccount,
                                                 String exchangeServer, String exchangeDomain,
                                                 Response.Listener<UserProfileResponse> successListener,
                                                 Response.ErrorListener errorListener) {
        List<PostParameter> params = getDefaultParamsForLogin(emailOfNewAccount, passwordOfNewAccount, ACCOUNT_TYPE_EMAIL);
        addExchangeParams(params, exchangeServer, exchangeDomain);
        // params hold the password, so they are not logged
        Logger.e(TAG, "addCustomerAndAccountForExchange");
        JacksonPostRequest<UserProfileResponse> request = new JacksonPostRequest<>("https://api.messenger.example/app_1_0/service.cfm",
                UserProfileResponse.class, params, successListener, errorListener);
        requestQueue.add(request);
    }

}
