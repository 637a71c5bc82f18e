/*
 * Holds a user's profile as mapped from JSON: a list of AccountDetailsData records, several 0/1
 * integer notification and display settings, and an integer account status. The has* methods turn
 * each setting into a boolean, and canLoginWithAccount and isEmailProviderSupported test the
 * status against two constants. getEmailProviders derives the email-type accounts from
 * accountDetails and keeps them in accountDetailsDataList. setAccountDetails clears that list so
 * the next call filters the new records again.
 */
package com.ralsalio.rest.user.entity;

import com.ralsalio.rest.GenericJsonEntity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class CustomerInformationData extends GenericJsonEntity {

    //Constants
    public static final int ACCOUNT_STATUS_WAITING_FOR_VALIDATION = 2;
    /**
     * These are the status codes tested by canLoginWithAccount and isEmailProviderSupported; the
     * class gives no meaning to other values.
     */
    private static final int ACCOUNT_STATUS_EMAIL_PROVIDER_NOT_SUPPORTED = 3;

    //Json object (same like JSON)
    @JsonProperty("ACCOUNT_DETAILS")
    private List<AccountDetailsData> accountDetails = new ArrayList<>();

    @JsonProperty("FIRSTNAME")
    private String firstName;

    /**
     * HASPUBLICPROFILE is kept as a raw string and returned unchanged by hasSettingPublicProfile,
     * unlike the integer settings.
     */
    @JsonProperty("HASPUBLICPROFILE")
    private String settingPublicProfile;

    @JsonProperty("ACCOUNT_STATUS")
    private int accountStatus;

    @JsonProperty("EMAILS")
    private List<String> emails;

    @JsonProperty("ID")
    private String id;

    /**
     * Dates are kept as the strings received; nothing here parses CREATION_DATE or MODIFY_DATE.
     */
    @JsonProperty("CREATION_DATE")
    private String creationDate;

    /**
     * PROFILE_IMAGE_URL maps to a list of strings, not a single URL.
     */
    @JsonProperty("PROFILE_IMAGE_URL")
    private List<String> profileImageUrl;

    /**
     * Read and written both by getUserStatus/setUserStatus and by
     * getUserStatusText/setUserStatusText; the two pairs share this one field.
     */
    @JsonProperty("USER_STATUS")
    private String userStatus;

    @JsonProperty("PHONES")
    private List<String> phones;

    @JsonProperty("LASTNAME")
    private String lastName;

    @JsonProperty("MODIFY_DATE")
    private String modifyDate;

    //User settings
    @JsonProperty("NOTIFICATION_EMAIL")
    private int settingNotificationEmail;

    /**
     * As with every setting int here, only the value 1 makes its has* method return true; 0, 2 or
     * a missing key (left at 0) reads as false.
     */
    @JsonProperty("NOTIFICATION_CCC")
    private int settingNotificationCcc;

    @JsonProperty("SHOW_CCC_EMAIL")
    private int settingShowCccEmail;

    @JsonProperty("NOTIFICATION_CCC_HIDE_SENDER")
    private int settingNotificationCccHideSender;

    @JsonProperty("NOTIFICATION_EMAIL_HIDE_SUBJECT")
    private int settingNotificationEmailHideSubject;

    @JsonProperty("NOTIFICATION_EMAIL_HIDE_SENDER")
    private int settingNotificationEmailHideSender;

    @JsonProperty("SHOW_CCC_AVATAR")
    private int settingShowCccAvatar;

    private ArrayList<AccountDetailsData> accountDetailsDataList = new ArrayList<>(); // only holds mail provider info

    /**
     * Used by Jackson. The mapped fields start null or 0, except accountDetails and
     * accountDetailsDataList, which start as empty lists.
     */
    public CustomerInformationData(){

    }

    /**
     * Stores every argument as given, list references included, with no filtering. The
     * accountDetailsDataList passed here is what getEmailProviders returns unless it is null.
     */
    public CustomerInformationData(List<AccountDetailsData> accountDetails,
                                   String firstName,
                                   String settingPublicProfile,
                                   int accountStatus,
                                   List<String> emails,
                                   String id,
                                   String creationDate,
                                   List<String> profileImageUrl,
                                   String userStatus,
                                   List<String> phones,
                                   String lastName,
                                   String modifyDate,
                                   int settingNotificationEmail,
                                   int settingNotificationCcc,
                                   int settingShowCccEmail,
                                   int settingNotificationCccHideSender,
                                   int settingNotificationEmailHideSubject,
                                   int settingNotificationEmailHideSender,
                                   int settingShowCccAvatar,
                                   ArrayList<AccountDetailsData> accountDetailsDataList) {
        this.accountDetails = accountDetails;
        this.firstName = firstName;
        this.settingPublicProfile = settingPublicProfile;
        this.accountStatus = accountStatus;
        this.emails = emails;
        this.id = id;
        this.creationDate = creationDate;
        this.profileImageUrl = profileImageUrl;
        this.userStatus = userStatus;
        this.phones = phones;
        this.lastName = lastName;
        this.modifyDate = modifyDate;
        this.settingNotificationEmail = settingNotificationEmail;
        this.settingNotificationCcc = settingNotificationCcc;
        this.settingShowCccEmail = settingShowCccEmail;
        this.settingNotificationCccHideSender = settingNotificationCccHideSender;
        this.settingNotificationEmailHideSubject = settingNotificationEmailHideSubject;
        this.settingNotificationEmailHideSender = settingNotificationEmailHideSender;
        this.settingShowCccAvatar = settingShowCccAvatar;
        this.accountDetailsDataList = accountDetailsDataList;
    }

    /**
     * Builds the filtered list only when accountDetailsDataList is null, then keeps returning that
     * same list. Example: records typed "email", "social", "email" give a two-item list. While the
     * field holds a list, including the initial empty one or one set directly, no filtering
     * happens; setAccountDetails forces a rebuild. When a rebuild runs, accountDetails must be
     * non-null and every record's TYPE must be set.
     */
    public List<AccountDetailsData> getEmailProviders(){
        if(accountDetailsDataList == null) {
            accountDetailsDataList = new ArrayList<>();
            // Records keep their order from accountDetails, and both lists share the same objects,
            // so edits to a record show in both.
            for (AccountDetailsData accountDetailsRecord : accountDetails) {
                if(accountDetailsRecord.isEmailType()){
                    accountDetailsDataList.add(accountDetailsRecord);
                }
            }
        }
        return accountDetailsDataList;
    }

    public List<AccountDetailsData> getAccountDetails() {
        return accountDetails;
    }

    /**
     * Nulling the cache keeps getEmailProviders in step with the new records; without this, the
     * old filtered list would still be returned.
     */
    public void setAccountDetails(List<AccountDetailsData> accountDetails) {
        this.accountDetails = accountDetails;
        accountDetailsDataList = null;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String hasSettingPublicProfile() {
        return settingPublicProfile;
    }

    public void setSettingPublicProfile(String settingPublicProfile) {
        this.settingPublicProfile = settingPublicProfile;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * Returns the list itself, which stays null when EMAILS is absent, unlike accountDetails.
     */
    public List<String> getEmails() {
        return emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public List<String> getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(List<String> profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserStatusText() {
        return userStatus;
    }

    public void setUserStatusText(String userStatusText) {
        this.userStatus = userStatusText;
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public int getSettingNotificationEmail() {
        return settingNotificationEmail;
    }

    /**
     * Exactly 1 means enabled; the getter above returns the raw value for callers that need it.
     */
    public boolean hasSettingNotificationEmail() {
        return (settingNotificationEmail == 1) ? true : false;
    }

    public void setSettingNotificationEmail(int settingNotificationEmail) {
        this.settingNotificationEmail = settingNotificationEmail;
    }

    public int getSettingShowCccEmail() {
        return settingShowCccEmail;
    }

    public void setSettingShowCccEmail(int settingShowCccEmail) {
        this.settingShowCccEmail = settingShowCccEmail;
    }

    public boolean hasSettingShowCccEmail() {
        return (settingShowCccEmail == 1) ? true : false;
    }

    public int getSettingNotificationCccHideSender() {
        return settingNotificationCccHideSender;
    }

    public void setSettingNotificationCccHideSender(int settingNotificationCccHideSender) {
        this.settingNotificationCccHideSender = settingNotificationCccHideSender;
    }

    public boolean hasSettingNotificationCccHideSender() {
        return (settingNotificationCccHideSender == 1) ? true : false;
    }

    public int getSettingNotificationEmailHideSubject() {
        return settingNotificationEmailHideSubject;
    }

    public void setSettingNotificationEmailHideSubject(int settingNotificationEmailHideSubject) {
        this.settingNotificationEmailHideSubject = settingNotificationEmailHideSubject;
    }

    public boolean hasSettingNotificationEmailHideSubject() {
        return (settingNotificationEmailHideSubject == 1) ? true : false;
    }

    public int getSettingNotificationEmailHideSender() {
        return settingNotificationEmailHideSender;
    }

    public void setSettingNotificationEmailHideSender(int settingNotificationEmailHideSender) {
        this.settingNotificationEmailHideSender = settingNotificationEmailHideSender;
    }

    public boolean hasSettingNotificationEmailHideSender() {
        return (settingNotificationEmailHideSender == 1) ? true : false;
    }

    public int getSettingShowCccAvatar() {
        return settingShowCccAvatar;
    }

    public void setSettingShowCccAvatar(int settingShowCccAvatar) {
        this.settingShowCccAvatar = settingShowCccAvatar;
    }

    public boolean hasSettingShowCccAvatar() {
        return (settingShowCccAvatar == 1) ? true : false;
    }

    /**
     * Returns the cache field as it stands, without the lazy build that getEmailProviders
     * performs, so it can be null after setAccountDetails.
     */
    public ArrayList<AccountDetailsData> getAccountDetailsDataList() {
        return accountDetailsDataList;
    }

    /**
     * Replaces the cached email-provider list directly; passing null makes the next
     * getEmailProviders call rebuild it from accountDetails.
     */
    public void setAccountDetailsDataList(ArrayList<AccountDetailsData> accountDetailsDataList) {
        this.accountDetailsDataList = accountDetailsDataList;
    }

    public int getSettingNotificationCcc() {
        return settingNotificationCcc;
    }

    public void setSettingNotificationCcc(int settingNotificationCcc) {
        this.settingNotificationCcc = settingNotificationCcc;
    }

    public boolean hasSettingNotificationCcc() {
        return (settingNotificationCcc == 1) ? true : false;
    }

    /**
     * Omits the setting integers and the cached provider list; accountDetails prints through each
     * AccountDetailsData.toString.
     */
    @Override
    public String toString() {
        return "CustomerInformationData{" +
                "accountDetails=" + accountDetails +
                ", firstName='" + firstName + '\'' +
                ", hasSettingPublicProfile='" + settingPublicProfile  + '\'' +
                ", accountStatus='" + accountStatus  + '\'' +
                ", emails=" + emails +
                ", id='" + id + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", profileImageUrl=" + profileImageUrl +
                ", userStatus='" + userStatus + '\'' +
                ", phones=" + phones +
                ", lastName='" + lastName + '\'' +
                ", modifyDate='" + modifyDate + '\'' +
                '}';
    }

    /**
     * Only status 2 blocks login; every other value, including 0 from a missing ACCOUNT_STATUS,
     * returns true.
     */
    public boolean canLoginWithAccount(){
        return (accountStatus != ACCOUNT_STATUS_WAITING_FOR_VALIDATION);
    }

    /**
     * False only for status 3; for example, status 2 gives true here while canLoginWithAccount
     * gives false.
     */
    public boolean isEmailProviderSupported(){
        return (accountStatus != ACCOUNT_STATUS_EMAIL_PROVIDER_NOT_SUPPORTED);
    }

}
