/*
 * Server reply that Jackson maps from its VERSION field, on top of DefaultServerJsonResponse's
 * fields. version starts as an empty string, so it is not null when the JSON omits the field.
 */
package com.ralsalio.appversion;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import javax.annotation.Nonnull;

import org.codehaus.jackson.annotate.JsonProperty;

public class VersionResponse extends DefaultServerJsonResponse {

    @Nonnull
    @JsonProperty("VERSION") private String version = "";
    
    @Nonnull
    public String getVersion() {
        return version;
    }
    
    public void setVersion(@Nonnull String version) {
        this.version = version;
    }
}
