/*
 * Holds one account record that Jackson maps from JSON keys such as EMAIL, PROVIDER and TYPE, and
 * exposes it through plain getters and setters. A few members derive values instead:
 * getMailboxIcon chooses between the two image URLs, and isEmailType and isSocialNetworkType
 * compare TYPE with the two class constants. CustomerInformationData relies on isEmailType to
 * filter its account list down to email providers.
 */
package com.ralsalio.rest.user.entity;

import android.text.TextUtils;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Plain value holder with no validation: setters store whatever they receive, and Jackson can
 * leave every field null except the int needRelogin.
 */
public class AccountDetailsData extends GenericJsonEntity {

    //Constants
    public final static String TYPE_EMAIL = "email";
    /**
     * Both constants are matched exactly and case-sensitively, so a TYPE of "Email" or "SOCIAL"
     * satisfies neither check.
     */
    public final static String TYPE_SOCIAL = "social";

    //Json object (same like JSON)
    @JsonProperty("IDCCAA")
    private String idccaa;
    @JsonProperty("USER_IMAGE")
    private String userImage;
    @JsonProperty("SIGNATURE")
    private String signature;
    @JsonProperty("EMAIL")
    private String email;
    @JsonProperty("PROVIDER")
    private String provider;
    @JsonProperty("TYPE")
    private String type;
    @JsonProperty("PROVIDER_IMAGE")
    private String providerImage;
    @JsonProperty("NICKNAME")
    private String nickname;
    /**
     * Stays 0 when the JSON has no NEED_RELOGIN key, because Jackson leaves the initializer's
     * value in place.
     */
    @JsonProperty("NEED_RELOGIN")
    private int needRelogin = 0;
    @JsonProperty("LOGIN_URL")
    private String loginUrl;

    public String getIdccaa() {
        return idccaa;
    }

    public void setIdccaa(String idccaa) {
        this.idccaa = idccaa;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProviderImage() {
        return providerImage;
    }

    /**
     * Prefers the user's own image, and TextUtils.isEmpty treats null and "" alike, so userImage
     * "" with providerImage "p.png" yields "p.png". The result is null when both are unset.
     */
    public String getMailboxIcon() {
        return (TextUtils.isEmpty(userImage)) ? providerImage : userImage;
    }

    public void setProviderImage(String providerImage) {
        this.providerImage = providerImage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Covers all ten mapped fields, and needRelogin is printed in quotes like the string fields.
     */
    @Override
    public String toString() {
        return "AccountDetailsData{" +
                "idccaa='" + idccaa + '\'' +
                ", userImage='" + userImage + '\'' +
                ", signature='" + signature + '\'' +
                ", email='" + email + '\'' +
                ", provider='" + provider + '\'' +
                ", type='" + type + '\'' +
                ", providerImage='" + providerImage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", needRelogin='" + needRelogin + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                '}';
    }

    /**
     * Expects TYPE to be non-null, because equals is called on the value returned by getType().
     */
    public boolean isEmailType() {
        return getType().equals(TYPE_EMAIL);
    }

    public boolean isSocialNetworkType() {
        return getType().equals(TYPE_SOCIAL);
    }

    public int getNeedRelogin() {
        return needRelogin;
    }

    public void setNeedRelogin(int needRelogin) {
        this.needRelogin = needRelogin;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }
}
