package com.ralsalio.rest.providers.entity;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * One login provider (gmail, outlook, facebook, ...). An empty LOGIN_URL means the provider is
 * added through the native form instead of a web login.
 */
public class ListProvidersResponse extends GenericJsonEntity {
    @JsonProperty("PROVIDER")
    private String provider;

    @JsonProperty("LOGIN_URL")
    private String loginUrl = "";

    @JsonProperty("LOGO_URL")
    private String logoUrl;

    /**
     * No-arg constructor so Jackson can create the object before filling the fields.
     */
    public ListProvidersResponse() {
    }

    public ListProvidersResponse(String provider) {
        this.provider = provider;
    }

    public ListProvidersResponse(String provider, String loginUrl) {
        this.provider = provider;
        this.loginUrl = loginUrl;
    }

    public String getProvider() {
        return provider;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public String toString() {
        return "ListProvidersResponse{" +
                "provider='" + provider + '\'' +
                ", loginUrl='" + loginUrl + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }
}
