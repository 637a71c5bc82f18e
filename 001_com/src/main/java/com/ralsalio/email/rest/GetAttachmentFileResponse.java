package com.ralsalio.email.rest;

import com.ralsalio.rest.common.DefaultServerJsonResponseWithResult;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply to getAttachmentFile: the envelope, RESULT and PREVIEWURL (empty when the attachment has no
 * preview). The no-arg instance stands for "no answer" and has a null preview URL.
 */
public class GetAttachmentFileResponse extends DefaultServerJsonResponseWithResult {
    @JsonProperty("PREVIEWURL")
    private String previewUrl;

    public GetAttachmentFileResponse() {
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @Override
    public String toString() {
        return "GetAttachmentFileResponse{" +
                "previewUrl='" + previewUrl + '\'' +
                ", " + super.toString() +
                '}';
    }
}
