package com.ralsalio.rest;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of upload.cfm: the envelope plus URL, where the uploaded file can now be fetched. The file
 * name and type are taken from the end of that URL.
 */
public class UploadResponse extends DefaultServerJsonResponse {
    @JsonProperty("URL")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UploadResponse{" +
                "url='" + url + '\'' +
                ", " + super.toString() +
                '}';
    }
}
