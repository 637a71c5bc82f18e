/*
 * Describes one attachment of a message as returned in JSON, with Jackson binding each upper-case
 * key, such as ATTACHMENTURL or POSITION, to a field. The same key is declared on each field and
 * again on its getter and setter, so renaming a property means changing all three annotations
 * together. Numeric values use the boxed types Integer and Float, so a key missing from the JSON
 * leaves null instead of 0. Callers that unbox them must check for null first.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class EmailResponseAttachmentDetails extends GenericJsonEntity {

    @JsonProperty("ATTACHMENTICON")
    private String attachmentIcon;

    @JsonProperty("RECEIVEDATE")
    private String receiveDate;

    /**
     * An Integer here, whereas EmailData holds MESSAGENUMBER as a primitive long, so an absent
     * value is null in this class but 0 there.
     */
    @JsonProperty("MESSAGENUMBER")
    private Integer messageNumber;

    @JsonProperty("ATTACHMENTURL")
    private String attachmentUrl;

    /**
     * Numeric here, whereas EmailData reads its ATTACHMENTSSIZE key as a String. A JSON value for
     * this key that is not a number cannot bind to Integer.
     */
    @JsonProperty("ATTACHMENTSIZE")
    private Integer attachmentSize;

    @JsonProperty("FOLDER")
    private String folder;

    @JsonProperty("ATTACHMENTEXTENSION")
    private String attachmentExtension;

    @JsonProperty("PREVIEWURL")
    private String previewUrl;

    @JsonProperty("POSITION")
    private Float position;

    @JsonProperty("ATTACHMENT")
    private String attachment;

    @JsonProperty("SENDER")
    private SenderData sender;

    @JsonProperty("ATTACHMENTICON")
    public String getAttachmentIcon() {
        return attachmentIcon;
    }

    @JsonProperty("ATTACHMENTICON")
    public void setAttachmentIcon(String attachmentIcon) {
        this.attachmentIcon = attachmentIcon;
    }

    @JsonProperty("RECEIVEDATE")
    public String getReceiveDate() {
        return receiveDate;
    }

    @JsonProperty("RECEIVEDATE")
    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    @JsonProperty("MESSAGENUMBER")
    public Integer getMessageNumber() {
        return messageNumber;
    }

    @JsonProperty("MESSAGENUMBER")
    public void setMessageNumber(Integer messageNumber) {
        this.messageNumber = messageNumber;
    }

    @JsonProperty("ATTACHMENTURL")
    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    @JsonProperty("ATTACHMENTURL")
    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    @JsonProperty("ATTACHMENTSIZE")
    public Integer getAttachmentSize() {
        return attachmentSize;
    }

    @JsonProperty("ATTACHMENTSIZE")
    public void setAttachmentSize(Integer attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    @JsonProperty("FOLDER")
    public String getFolder() {
        return folder;
    }

    @JsonProperty("FOLDER")
    public void setFolder(String folder) {
        this.folder = folder;
    }

    @JsonProperty("ATTACHMENTEXTENSION")
    public String getAttachmentExtension() {
        return attachmentExtension;
    }

    @JsonProperty("ATTACHMENTEXTENSION")
    public void setAttachmentExtension(String attachmentExtension) {
        this.attachmentExtension = attachmentExtension;
    }

    @JsonProperty("PREVIEWURL")
    public String getPreviewUrl() {
        return previewUrl;
    }

    @JsonProperty("PREVIEWURL")
    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    @JsonProperty("POSITION")
    public Float getPosition() {
        return position;
    }

    @JsonProperty("POSITION")
    public void setPosition(Float position) {
        this.position = position;
    }

    @JsonProperty("ATTACHMENT")
    public String getAttachment() {
        return attachment;
    }

    @JsonProperty("ATTACHMENT")
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public SenderData getSender() {
        return sender;
    }

    public void setSender(SenderData sender) {
        this.sender = sender;
    }
}
