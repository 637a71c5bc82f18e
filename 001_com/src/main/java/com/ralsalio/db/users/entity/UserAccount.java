/*
 * ORMLite entity for the "user_account" table, holding a user's names, emails, profile image URLs,
 * linked accounts and a set of notification and display flags. List-valued columns are stored as
 * single serialized blobs (DataType.SERIALIZABLE), so they are declared as concrete ArrayList,
 * which is Serializable where List is not. Name getters turn null into "" and trim, and
 * getFullNameString builds on them. The provider queries (getProviders, getEmailProviders,
 * getSocialProviders, findProvider and getUserAccountProviderAvatarUrl) all read the same
 * userAccountProviders list, so replacing that list changes every one of their results.
 */
package com.ralsalio.db.users.entity;

import android.text.TextUtils;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.log.Logger;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;
import com.ralsalio.util.Transformer;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@DatabaseTable(tableName = "user_account")
public class UserAccount extends UserDbEntity {
    private static final long serialVersionUID = 424600034L;

    /**
     * The whole list is written as one serialized value, so every element must be Serializable, as
     * UserAccountProvider is; starting with an empty list lets readers iterate a fresh instance
     * without a null check.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<UserAccountProvider> userAccountProviders = new ArrayList<UserAccountProvider>();

    /**
     * The "" default can still be replaced by null through the setter, which is why getFirstName
     * guards against null.
     */
    @DatabaseField
    private String firstName = "";

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> emails = new ArrayList<String>();

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> profileImageUrl = new ArrayList<String>();

    @DatabaseField
    private String userStatus;

    @DatabaseField
    private String lastName = "";

    @DatabaseField
    private boolean contactLinkingStepPassed;

    @DatabaseField
    private boolean settingNotificationCccHideSender;

    @DatabaseField
    private boolean settingNotificationEmail;

    @DatabaseField
    private boolean settingNotificationEmailHideSender;

    @DatabaseField
    private boolean settingNotificationEmailHideSubject;

    @DatabaseField
    private boolean settingShowCccAvatar;

    @DatabaseField
    private boolean settingShowCccEmail;

    @DatabaseField
    private boolean settingNotificationCcc;

    @DatabaseField
    private String settingPublicProfile;

    @DatabaseField
    @Nonnull
    private String postponedUpdateVersion = "";

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this entity.
     */
    public List<UserAccountProvider> getUserAccountProviders() {
        return userAccountProviders;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to it show up here too.
     */
    public void setUserAccountProviders(ArrayList<UserAccountProvider> userAccountProviders) {
        this.userAccountProviders = userAccountProviders;
    }

    public ArrayList<String> getEmails() {
        return emails;
    }

    /**
     * Copies into a new ArrayList, so the serialized field always gets a concrete ArrayList and
     * later changes to the caller's list do not leak in; a null argument throws
     * NullPointerException.
     */
    public void setEmails(List<String> emails) {
        this.emails = new ArrayList<String>(emails);
    }

    public ArrayList<String> getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * The logged index comes from indexOf, which finds the first occurrence, so duplicate URLs log
     * the same index; a null list throws in the loop before anything is stored.
     */
    public void setProfileImageUrl(ArrayList<String> profileImageUrl) {
        for (String imageUrl : profileImageUrl ) {
            Logger.d("UserAccount", profileImageUrl.indexOf(imageUrl) + " setProfileImageUrl Image Url = " + imageUrl);
        }
        this.profileImageUrl = profileImageUrl;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getLastName() {
        // Null becomes "" and other values are trimmed, e.g. "  Lee " gives "Lee".
        return lastName == null ? "" : lastName.trim();
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName.trim();
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Joins the trimmed names with one space: "Ann" and "Lee" give "Ann Lee", "" and "Lee" give
     * "Lee", "Ann" and "" give "Ann " with a trailing space, and both empty give "".
     */
    public String getFullNameString() {
        String firstName = getFirstName();
        String lastName = getLastName();
        return ((TextUtils.isEmpty(firstName)) ? "" : (firstName + " ")) +
                        ((TextUtils.isEmpty(lastName)) ? "" : lastName);
    }

    /**
     * Returns the first URL in the list, or null when the list is null or empty; every URL is
     * logged with its index before the pick.
     */
    public String getMainProfilePictureUrl() {
        String mainProfilePictureUrl = null;

        List<String> imageUrls = getProfileImageUrl();

        if (imageUrls != null && imageUrls.size() > 0) {
            for (String imageUrl : imageUrls ) {
                Logger.d("UserAccount", imageUrls.indexOf(imageUrl) + " Image Url = " + imageUrl);
            }
            Logger.d("UserAccount", "Image Url = " + imageUrls.get(0));
            mainProfilePictureUrl = imageUrls.get(0);
        }

        return mainProfilePictureUrl;
    }

    public void setContactLinkingStepPassed(boolean contactLinkingStepPassed) {
        this.contactLinkingStepPassed = contactLinkingStepPassed;
    }

    public boolean isContactLinkingStepPassed() {
        return contactLinkingStepPassed;
    }

    /**
     * Maps each linked account to its Provider enum value through Collections.transform, yielding
     * one entry per account.
     */
    public List<UserAccountProvider.Provider> getProviders() {
        List<UserAccountProvider> emailAccounts = this.getUserAccountProviders();

        return Collections.transform(emailAccounts, new Transformer<UserAccountProvider, UserAccountProvider.Provider>() {
            @Override
            public UserAccountProvider.Provider transform(UserAccountProvider object) {
                return object.getProvider();
            }
        });
    }

    /**
     * Keeps accounts whose type is exactly "email", with the case-sensitive check made by
     * isEmailType.
     */
    public List<UserAccountProvider> getEmailProviders() {
        return Collections.filter(this.getUserAccountProviders(), new Predicate<UserAccountProvider>() {
            @Override
            public boolean apply(UserAccountProvider obj) {
                return obj.isEmailType();
            }
        });
    }

    /**
     * Same filter as getEmailProviders, but matching type "social".
     */
    public List<UserAccountProvider> getSocialProviders() {
        return Collections.filter(this.getUserAccountProviders(), new Predicate<UserAccountProvider>() {
            @Override
            public boolean apply(UserAccountProvider obj) {
                return obj.isSocialType();
            }
        });
    }

    /**
     * Matching is a case-insensitive substring test, not equality: "abc" matches an account whose
     * idccaa is "xABCy", so a short key can hit an account other than the one meant.
     */
    public UserAccountProvider findProvider(final String idccaa) {
        return Collections.findFirst(this.getUserAccountProviders(), new Predicate<UserAccountProvider>() {
            @Override
            public boolean apply(UserAccountProvider obj) {
                return obj.getIdccaa().toLowerCase().contains(idccaa.toLowerCase());
            }
        });
    }

    public void setSettingNotificationCccHideSender(boolean settingNotificationCccHideSender) {
        this.settingNotificationCccHideSender = settingNotificationCccHideSender;
    }

    public boolean hasSettingNotificationCccHideSender() {
        return settingNotificationCccHideSender;
    }

    public void setSettingNotificationEmail(boolean settingNotificationEmail) {
        this.settingNotificationEmail = settingNotificationEmail;
    }

    public boolean hasSettingNotificationEmail() {
        return settingNotificationEmail;
    }

    public void setSettingNotificationEmailHideSender(boolean settingNotificationEmailHideSender) {
        this.settingNotificationEmailHideSender = settingNotificationEmailHideSender;
    }

    public boolean hasSettingNotificationEmailHideSender() {
        return settingNotificationEmailHideSender;
    }

    public void setSettingNotificationEmailHideSubject(boolean settingNotificationEmailHideSubject) {
        this.settingNotificationEmailHideSubject = settingNotificationEmailHideSubject;
    }

    public boolean hasSettingNotificationEmailHideSubject() {
        return settingNotificationEmailHideSubject;
    }

    public void setSettingShowCccAvatar(boolean settingShowCccAvatar) {
        this.settingShowCccAvatar = settingShowCccAvatar;
    }

    public boolean hasSettingShowCccAvatar() {
        return settingShowCccAvatar;
    }

    public void setSettingShowCccEmail(boolean settingShowCccEmail) {
        this.settingShowCccEmail = settingShowCccEmail;
    }

    public boolean hasSettingShowCccEmail() {
        return settingShowCccEmail;
    }

    public void setSettingNotificationCcc(boolean settingNotificationCcc) {
        this.settingNotificationCcc = settingNotificationCcc;
    }

    public boolean hasSettingNotificationCcc() {
        return settingNotificationCcc;
    }

    public void setSettingPublicProfile(String settingPublicProfile) {
        this.settingPublicProfile = settingPublicProfile;
    }

    public String hasSettingPublicProfile() {
        return settingPublicProfile;
    }

    /**
     * Prints the raw name fields, untrimmed and possibly null, unlike the getters.
     */
    @Override
    public String toString() {
        return "UserAccount{" +
                "id=" + getId() +
                ", userId=" + getUserId() +
                ", userAccountProviders=" + userAccountProviders +
                ", firstName='" + firstName + '\'' +
                ", emails=" + emails +
                ", profileImageUrl=" + profileImageUrl +
                ", userStatus='" + userStatus + '\'' +
                ", lastName='" + lastName + '\'' +
                ", contactLinkingStepPassed=" + contactLinkingStepPassed +
                ", settingNotificationCccHideSender=" + settingNotificationCccHideSender +
                ", settingNotificationEmail=" + settingNotificationEmail +
                ", settingNotificationEmailHideSender=" + settingNotificationEmailHideSender +
                ", settingNotificationEmailHideSubject=" + settingNotificationEmailHideSubject +
                ", settingShowCccAvatar=" + settingShowCccAvatar +
                ", settingShowCccEmail=" + settingShowCccEmail +
                ", settingNotificationCcc=" + settingNotificationCcc +
                ", settingPublicProfile='" + settingPublicProfile + '\'' +
                '}';
    }

    /**
     * Scans linked accounts in list order and returns the first non-empty userImage, e.g. images
     * [null, "", "a.png"] give "a.png"; returns null when the list is null, empty or has no image.
     */
    public String getUserAccountProviderAvatarUrl() {

        // Checks for null first because setUserAccountProviders accepts whatever list it is given.
        if (userAccountProviders != null && userAccountProviders.size() > 0) {
            for (UserAccountProvider userAccountProvider : userAccountProviders)
                if (!TextUtils.isEmpty(userAccountProvider.getUserImage())) {
                    return userAccountProvider.getUserImage();
                }
        }
        return null;
    }

    public void setPostponedUpdateVersion(@Nonnull String postponedUpdateVersion) {
        this.postponedUpdateVersion = postponedUpdateVersion;
    }

    @Nonnull
    public String getPostponedUpdateVersion() {
        return postponedUpdateVersion;
    }

}
