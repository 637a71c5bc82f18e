/*
 * Fluent builder that gathers the values for UserAccountProvider's nine-argument constructor, with
 * each setter returning this so calls can be chained. String fields default to "", provider
 * defaults to null, and the unread count defaults to 0 instead of NOT_SET.
 * createUserAccountProvider copies the current values into a new instance each time it is called.
 * needRelogin and loginUrl cannot be set here and stay false and null.
 */
package com.ralsalio.db.users.entity;

public class UserAccountProviderBuilder {
    private String idccaa = "";
    private String userImage = "";
    private String signature = "";
    private String email = "";
    private UserAccountProvider.Provider provider;
    private String type = "";
    private String providerImage = "";
    private String nickname = "";
    /**
     * Defaults to 0, so a built provider reports zero unread rather than "unknown" unless this is
     * set.
     */
    private long unreadCountForMailbox;

    public UserAccountProviderBuilder setIdccaa (String idccaa) {
        this.idccaa = idccaa;
        return this;
    }

    public UserAccountProviderBuilder setUserImage (String userImage) {
        this.userImage = userImage;
        return this;
    }

    public UserAccountProviderBuilder setSignature (String signature) {
        this.signature = signature;
        return this;
    }

    public UserAccountProviderBuilder setEmail (String email) {
        this.email = email;
        return this;
    }

    public UserAccountProviderBuilder setProvider (UserAccountProvider.Provider provider) {
        this.provider = provider;
        return this;
    }

    public UserAccountProviderBuilder setType (String type) {
        this.type = type;
        return this;
    }

    public UserAccountProviderBuilder setProviderImage (String providerImage) {
        this.providerImage = providerImage;
        return this;
    }

    public UserAccountProviderBuilder setNickname (String nickname) {
        this.nickname = nickname;
        return this;
    }

    public UserAccountProviderBuilder setUnreadCountForMailbox (long unreadCountForMailbox) {
        this.unreadCountForMailbox = unreadCountForMailbox;
        return this;
    }

    /**
     * The builder keeps its values after this call, so calling it again yields another instance
     * with the same fields.
     */
    public UserAccountProvider createUserAccountProvider () {
        return new UserAccountProvider(idccaa, userImage, signature, email, provider, type, providerImage, nickname, unreadCountForMailbox);
    }
}
