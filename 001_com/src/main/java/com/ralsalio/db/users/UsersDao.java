/*
 * Stores UserAccount rows through ORMLite and turns server profile responses into those rows,
 * merging the account's stored email providers with the provider details in the response. The
 * constructor hands the superclass a mapper that reads the logged-in account at mapping time and
 * maps the response through mapDataToDbEntity and mapEmailAccounts. Lookups by user id go through
 * an in-memory map that getUser fills. create, update, save and deleteAll empty that map before
 * writing, so later reads go back to the table.
 */
package com.ralsalio.db.users;

import com.ralsalio.CccGeneralException;
import com.ralsalio.db.CccMappedEntityDaoImpl;
import com.ralsalio.db.users.entity.UserAccount;
import com.ralsalio.db.users.entity.UserAccountProvider;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.user.entity.AccountDetailsData;
import com.ralsalio.rest.user.entity.CustomerInformationData;
import com.ralsalio.rest.user.entity.UserProfileResponse;
import com.ralsalio.user.UserService;
import com.google.inject.Injector;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class UsersDao extends CccMappedEntityDaoImpl<UserAccount, UserProfileResponse, String> {

    private static final String TAG = UsersDao.class.getName();
    private UserService userService;

    /**
     * Cache for getUser, keyed by the user_id value; it may hold null values for ids with no row.
     */
    private Map<String, UserAccount> userAccountsById;

    public UsersDao(ConnectionSource connectionSource, UserService userService, final Injector injector) throws SQLException {
        // The logged-in account is read each time the mapper runs, so the stored providers it
        // merges are current at that moment; the result is emitted as a single-item Observable.
        super(connectionSource, UserAccount.class, userService, (UserProfileResponse data) -> {
            UserAccount loggedInAccount = userService.getLoggedInAccount();
            UserAccount dbData = UsersDao.mapDataToDbEntity(data, loggedInAccount);
            return Observable.just(dbData);
        }, injector);
        // Field assignments must follow the super call, which is why the cache is created here and
        // not before the mapper is handed over.
        userAccountsById = new HashMap<>();
        this.userService = userService;
    }

    @Override
    protected Where<UserAccount, String> getUniqueRecordIdentificationWhere(UserAccount userAccount) throws SQLException {
        // Finds the stored row for an account by its user_id column, not by the ORMLite id field.
        return this.queryBuilder().where().eq("user_id", userAccount.getUserId());
    }

    /**
     * Builds a fresh entity from the customer information; existingAccount only feeds the provider
     * merge. A null customer information object throws NullPointerException at the first getter.
     */
    private static UserAccount mapDataToDbEntity(UserProfileResponse userProfileResponse, UserAccount existingAccount) {
        CustomerInformationData customerInformationData = userProfileResponse.getCustomerInformation();
        UserAccount account = new UserAccount();
        account.setFirstName(customerInformationData.getFirstName());
        account.setUserAccountProviders(mapEmailAccounts(customerInformationData, existingAccount));
        account.setEmails(customerInformationData.getEmails());
        account.setLastName(customerInformationData.getLastName());
        // The image URL list is copied into a new ArrayList, so a null list throws here.
        account.setProfileImageUrl(new ArrayList<>(customerInformationData.getProfileImageUrl()));
        account.setUserStatus(customerInformationData.getUserStatusText());
        account.setUserStatus(customerInformationData.getUserStatusText());
        account.setUserId(customerInformationData.getId());

        // The eight notification and display settings are copied one to one from the has*
        // accessors.
        account.setSettingNotificationCccHideSender(customerInformationData.hasSettingNotificationCccHideSender());
        account.setSettingNotificationEmail(customerInformationData.hasSettingNotificationEmail());
        account.setSettingNotificationEmailHideSender(customerInformationData.hasSettingNotificationEmailHideSender());
        account.setSettingNotificationEmailHideSubject(customerInformationData.hasSettingNotificationEmailHideSubject());
        account.setSettingShowCccAvatar(customerInformationData.hasSettingShowCccAvatar());
        account.setSettingShowCccEmail(customerInformationData.hasSettingShowCccEmail());
        account.setSettingNotificationCcc(customerInformationData.hasSettingNotificationCcc());
        account.setSettingPublicProfile(customerInformationData.hasSettingPublicProfile());

        return account;
    }

    /**
     * Builds the provider list from the response's account details. When the stored account has
     * providers, details are ordered by the stored order first and new ones are appended. Example:
     * stored [B, A] and details [A, C, B] give [B, A] from the first pass, then C from the second.
     * Stored providers absent from the details are dropped.
     */
    private static ArrayList<UserAccountProvider> mapEmailAccounts(CustomerInformationData customerInformationData, UserAccount existingAccount) {

        Logger.d(TAG, "wgetProfile mapEmailAccounts" + customerInformationData.getAccountDetails());

        List<UserAccountProvider> emailProviders = new ArrayList<>();
        if (existingAccount != null && existingAccount.getEmailProviders() != null) {
            // The stored list is only read, never changed.
            emailProviders = existingAccount.getEmailProviders();
        }
        ArrayList<UserAccountProvider> providers = new ArrayList<>();
        UserAccountProvider accountProvider;
        // A null or empty stored list falls through to the else branch, which keeps the response
        // order.
        if (emailProviders.size() > 0) {
            for (UserAccountProvider provider : emailProviders
                    ) {

                for (AccountDetailsData accountDetailsData : customerInformationData.getAccountDetails()
                        ) {
                    // Each stored provider picks every detail with the same idccaa, so two stored
                    // providers sharing an idccaa add that detail twice. A stored provider with a
                    // null idccaa throws NullPointerException.
                    if (provider.getIdccaa().equals(accountDetailsData.getIdccaa())) {

                        accountProvider = new UserAccountProvider();
                        accountProvider.setEmail(accountDetailsData.getEmail());
                        accountProvider.setIdccaa(accountDetailsData.getIdccaa());
                        accountProvider.setLoginUrl(accountDetailsData.getLoginUrl());
                        accountProvider.setNickname(accountDetailsData.getNickname());
                        accountProvider.setProvider(getProvider(accountDetailsData));
                        accountProvider.setProviderImage(accountDetailsData.getProviderImage());
                        accountProvider.setSignature(accountDetailsData.getSignature());
                        accountProvider.setType(accountDetailsData.getType());
                        accountProvider.setUserImage(accountDetailsData.getUserImage());
                        // needRelogin is true only when the response value is exactly 1; any other
                        // number gives false.
                        accountProvider.setNeedRelogin(accountDetailsData.getNeedRelogin() == 1);
                        // Each provider is tagged with the owning customer's id.
                        accountProvider.setUserId(customerInformationData.getId());
                        providers.add(accountProvider);

                        Logger.d(TAG, "getProfile mapEmailAccounts " + accountDetailsData.toString());
                        Logger.d(TAG, "wgetProfile mapEmailAccounts1");

                    }
                }

            }


            // The second pass adds details that matched no stored provider.
            for (AccountDetailsData accountDetailsData : customerInformationData.getAccountDetails()
                    ) {
                accountProvider = new UserAccountProvider();
                accountProvider.setEmail(accountDetailsData.getEmail());
                accountProvider.setIdccaa(accountDetailsData.getIdccaa());
                accountProvider.setLoginUrl(accountDetailsData.getLoginUrl());
                accountProvider.setNickname(accountDetailsData.getNickname());
                accountProvider.setProvider(getProvider(accountDetailsData));
                accountProvider.setProviderImage(accountDetailsData.getProviderImage());
                accountProvider.setSignature(accountDetailsData.getSignature());
                accountProvider.setType(accountDetailsData.getType());
                accountProvider.setUserImage(accountDetailsData.getUserImage());
                accountProvider.setNeedRelogin(accountDetailsData.getNeedRelogin() == 1);
                accountProvider.setUserId(customerInformationData.getId());
                // contains relies on UserAccountProvider.equals to skip copies built in the first
                // pass for the same detail.
                if(!providers.contains(accountProvider)) {
                    providers.add(accountProvider);
                    Logger.d(TAG, "getProfile mapEmailAccounts " + accountDetailsData.toString());
                    Logger.d(TAG, "wgetProfile mapEmailAccounts2");
                }
            }
        }




            else {
            // With no stored providers, every detail is mapped in response order with no duplicate
            // check.
            for (AccountDetailsData accountDetailsData : customerInformationData.getAccountDetails()
                    ) {
                accountProvider = new UserAccountProvider();
                accountProvider.setEmail(accountDetailsData.getEmail());
                accountProvider.setIdccaa(accountDetailsData.getIdccaa());
                accountProvider.setLoginUrl(accountDetailsData.getLoginUrl());
                accountProvider.setNickname(accountDetailsData.getNickname());
                accountProvider.setProvider(getProvider(accountDetailsData));
                accountProvider.setProviderImage(accountDetailsData.getProviderImage());
                accountProvider.setSignature(accountDetailsData.getSignature());
                accountProvider.setType(accountDetailsData.getType());
                accountProvider.setUserImage(accountDetailsData.getUserImage());
                accountProvider.setNeedRelogin(accountDetailsData.getNeedRelogin() == 1);
                accountProvider.setUserId(customerInformationData.getId());
                providers.add(accountProvider);

                Logger.d(TAG, "getProfile mapEmailAccounts " + accountDetailsData.toString());
                Logger.d(TAG, "wgetProfile mapEmailAccounts3");
            }
        }
        return providers;
    }

    /**
     * Matches the provider name, upper-cased, against the enum constants. A name with no matching
     * constant gives UNKNOWN. A null name throws NullPointerException, which the
     * IllegalArgumentException catch does not handle.
     */
    private static UserAccountProvider.Provider getProvider(AccountDetailsData accountDetailsData) {

        UserAccountProvider.Provider provider;
        try {
            provider = UserAccountProvider.Provider.valueOf(accountDetailsData.getProvider().toUpperCase());
        } catch (IllegalArgumentException e) {
            provider = UserAccountProvider.Provider.UNKNOWN;
        }
        return provider;
    }

    public void deleteAll() throws SQLException {
        // The cache is emptied first, so no cached account outlives the cleared table.
        userAccountsById.clear();
        TableUtils.clearTable(this.getConnectionSource(), this.dataClass);
    }

    @Override
    public QueryBuilder<UserAccount, String> queryBuilder() {
        // Throws if the DAO has not been initialized; otherwise returns a new builder bound to
        // this DAO's table info.
        this.checkForInitialized();
        return new QueryBuilder<>(this.databaseType, this.tableInfo, this);
    }

    @Override
    public int create(UserAccount data) throws SQLException {
        // Every write path clears the whole cache instead of updating one entry, so getUser
        // re-reads after any change.
        userAccountsById.clear();
        return super.create(data);
    }

    @Override
    public int update(UserAccount data) throws SQLException {
        userAccountsById.clear();
        return super.update(data);
    }

    @Override
    protected UserAccount setUserId(UserAccount data) throws SQLException{
        // user accounts carry their own user id, so it is left unchanged
        return data;
    }

    @Override
    protected UserAccount save(UserAccount data, boolean notify) throws SQLException {
        userAccountsById.clear();
        return super.save(data, notify);
    }

    /**
     * Serves from the cache when possible; otherwise it queries the first row whose user_id equals
     * id and caches the result.
     */
    public UserAccount getUser(String id) throws SQLException, CccGeneralException {
        UserAccount account = userAccountsById.get(id);
        if (account == null) {
            // Builds the query with originalQueryBuilder rather than the overridden queryBuilder
            // above.
            QueryBuilder<UserAccount, String> queryBuilder = originalQueryBuilder();
            queryBuilder.where().eq("user_id", id);
            PreparedQuery<UserAccount> pQuery = queryBuilder.prepare();
            account = this.queryForFirst(pQuery);
            // A null result is stored too, but HashMap.get returns null for it, so an unknown id
            // is queried again on each call.
            userAccountsById.put(id, account);
        }
        return account;
    }
}
