/*
 * One linked mail or social account, stored inside UserAccount's serialized provider list.
 * Provider ties each account kind to a WebViewCccDataActivity.RequestType. The unread count is
 * transient, so it is never persisted: it starts as NOT_SET and is reset to NOT_SET by readObject
 * after every deserialization, and callers fill it in at run time. equals and hashCode combine the
 * superclass result with the eight descriptive fields, leaving out needRelogin, loginUrl and the
 * unread count.
 */
package com.ralsalio.db.users.entity;

import com.ralsalio.db.UserDbEntity;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.webview.WebViewCccDataActivity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class UserAccountProvider extends UserDbEntity implements Serializable {
    /**
     * Sentinel for an unread count that is not known yet, kept apart from a real count of zero.
     */
    public static final long NOT_SET = -1;
    /**
     * Provider objects are persisted through Java serialization inside UserAccount, so changing
     * this value makes blobs already stored fail to deserialize.
     */
    private static final long serialVersionUID = 424533252634L;

    /**
     * Each kind carries the request type it maps to; UNKNOWN maps to DOES_NOT_MATTER.
     */
    public enum Provider {
        FACEBOOK(WebViewCccDataActivity.RequestType.FACEBOOK),
        GMAIL(WebViewCccDataActivity.RequestType.GMAIL),
        UNKNOWN(WebViewCccDataActivity.RequestType.DOES_NOT_MATTER),
        LINKEDIN(WebViewCccDataActivity.RequestType.LINKEDIN);

        private final WebViewCccDataActivity.RequestType requestType;

        Provider(WebViewCccDataActivity.RequestType requestType) {
            this.requestType = requestType;
        }

        public WebViewCccDataActivity.RequestType getRequestType() {
            return requestType;
        }
    }

    private static final String TAG = UserAccountProvider.class.getName();

    private String idccaa;
    private String userImage;
    private String signature;
    private String email;
    private Provider provider;
    /**
     * Compared against "email" and "social" by isEmailType and isSocialType.
     */
    private String type;
    private String providerImage;
    private String nickname;

    /**
     * needRelogin and loginUrl are serialized but are not part of equals or hashCode.
     */
    private boolean needRelogin;
    private String loginUrl;
    /**
     * Java deserialization does not run field initializers, so without readObject this field would
     * come back as 0 instead of NOT_SET.
     */
    private transient long unreadCountForMailbox = NOT_SET;

    public UserAccountProvider() {
        this.unreadCountForMailbox = NOT_SET;
    }

    /**
     * needRelogin and loginUrl are not parameters, so they stay false and null here.
     */
    public UserAccountProvider(String idccaa, String userImage, String signature, String email, Provider provider, String type, String providerImage, String nickname, long unreadCount) {
        this.idccaa = idccaa;
        this.userImage = userImage;
        this.signature = signature;
        this.email = email;
        this.provider = provider;
        this.type = type;
        this.providerImage = providerImage;
        this.nickname = nickname;
        this.unreadCountForMailbox = unreadCount;
    }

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

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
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

    public void setProviderImage(String providerImage) {
        this.providerImage = providerImage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNeedRelogin(boolean needRelogin) {
        this.needRelogin = needRelogin;
    }

    public boolean getNeedRelogin() {
        return needRelogin;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    /**
     * Exact, case-sensitive match, so "Email" is neither email nor social type.
     */
    public boolean isEmailType() {
        return getType().equals("email");
    }

    public boolean isSocialType() {
        return getType().equals("social");
    }

    /**
     * Two entries that differ only in unread count, needRelogin or loginUrl compare equal, and the
     * superclass equals must agree as well.
     */
    @Override
    public boolean equals (Object o) {
        if ( this == o ) {
            return true;
        }
        if (!(o instanceof UserAccountProvider)) {
            return false;
        }
        if ( !super.equals(o)) {
            return false;
        }

        UserAccountProvider that = (UserAccountProvider) o;

        if ( email != null ? !email.equals( that.email ) : that.email != null ) return false;
        if ( idccaa != null ? !idccaa.equals( that.idccaa ) : that.idccaa != null ) return false;
        if ( nickname != null ? !nickname.equals( that.nickname ) : that.nickname != null )
            return false;
        // Enum constants are singletons, so comparing by reference is enough.
        if ( provider != that.provider ) return false;
        if ( providerImage != null ? !providerImage.equals( that.providerImage ) : that.providerImage != null )
            return false;
        if ( signature != null ? !signature.equals( that.signature ) : that.signature != null )
            return false;
        if ( type != null ? !type.equals( that.type ) : that.type != null ) return false;
        if ( userImage != null ? !userImage.equals( that.userImage ) : that.userImage != null )
            return false;
        return true;
    }

    /**
     * Starts from super.hashCode and folds in the same eight fields that equals compares, with
     * multiplier 31, so equal objects get equal hashes.
     */
    @Override
    public int hashCode () {
        int result = super.hashCode();
        result = 31 * result + ( idccaa != null ? idccaa.hashCode() : 0 );
        result = 31 * result + ( userImage != null ? userImage.hashCode() : 0 );
        result = 31 * result + ( signature != null ? signature.hashCode() : 0 );
        result = 31 * result + ( email != null ? email.hashCode() : 0 );
        result = 31 * result + ( provider != null ? provider.hashCode() : 0 );
        result = 31 * result + ( type != null ? type.hashCode() : 0 );
        result = 31 * result + ( providerImage != null ? providerImage.hashCode() : 0 );
        result = 31 * result + ( nickname != null ? nickname.hashCode() : 0 );
        return result;
    }

    /**
     * Includes unreadCountForMailbox and needRelogin, but not loginUrl.
     */
    @Override
    public String toString () {
        return "UserAccountProvider{" +
                        "idccaa='" + idccaa + '\'' +
                        ", userImage='" + userImage + '\'' +
                        ", signature='" + signature + '\'' +
                        ", email='" + email + '\'' +
                        ", provider=" + provider +
                        ", type='" + type + '\'' +
                        ", providerImage='" + providerImage + '\'' +
                        ", nickname='" + nickname + '\'' +
                        ", unreadCountForMailbox='" + unreadCountForMailbox + '\'' +
                        ", needRelogin='" + needRelogin + '\'' +
                        '}';
    }

    public long getUnreadCountForMailbox () {
        return unreadCountForMailbox;
    }

    public void setUnreadCountForMailbox (long unreadCountForMailbox) {
        Logger.d(TAG, "MenuMailboxList setUnreadCountForMailbox " + unreadCountForMailbox + " idccaa = " + idccaa);
        this.unreadCountForMailbox = unreadCountForMailbox;
    }

    /**
     * Builds an entry with idccaa "_ALL_"; every other field is null and the unread count is
     * NOT_SET.
     */
    public static UserAccountProvider allMailbox() {
        UserAccountProvider userAccountProvider = new UserAccountProvider();
        userAccountProvider.setIdccaa("_ALL_");
        return userAccountProvider;
    }

    // The transient unread count is reset after deserialization.
    private void readObject(ObjectInputStream inputStream) throws ClassNotFoundException, IOException {
        // defaultReadObject must run first to restore the persisted fields; the reset after it
        // then marks the count as unknown instead of leaving 0.
        inputStream.defaultReadObject();
        this.unreadCountForMailbox = NOT_SET;
    }
}
