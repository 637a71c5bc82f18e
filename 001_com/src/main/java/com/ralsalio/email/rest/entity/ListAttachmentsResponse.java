/*
 * Maps one attachment entry from a JSON attachment listing onto a bean: the attachment's URLs,
 * size, extension, position and id, plus the folder, sender, date and message number of the
 * message that carries it. Jackson fills it through the public no-argument constructor and the
 * setters. The package-private constructor sets every field except the position. attachmentSize,
 * attachmentExtension and attachmentId start non-null, so a missing JSON key leaves them at zero
 * or empty rather than null.
 */
package com.ralsalio.email.rest.entity;

import android.support.annotation.NonNull;

import com.ralsalio.rest.GenericJsonEntity;

import java.math.BigInteger;

import org.codehaus.jackson.annotate.JsonProperty;

// SUPRESS CHECKSTYLE Javadoc
public class ListAttachmentsResponse extends GenericJsonEntity {
   /**
    * The JSON key IDCCAA is bound to a field spelled idcca, and the getter and setter use that
    * spelling.
    */
   @JsonProperty("IDCCAA")
   private String idcca;
   @JsonProperty("SENDER")
   private SenderData sender;
   @JsonProperty("ATTACHMENTICON")
   private String attachmentIcon;
   @JsonProperty("RECEIVEDATE")
   private String receiveDate;
   @JsonProperty("MESSAGENUMBER")
   private long messageNumber;
   @JsonProperty("ATTACHMENTURL")
   private String attachmentUrl;
   @JsonProperty("ATTACHMENTSIZE")
   @NonNull
   private BigInteger attachmentSize = new BigInteger("0");
   /**
    * The JSON key UID lands in messageId; toString prints it under the label uid.
    */
   @JsonProperty("UID")
   private String messageId;
   @JsonProperty("FOLDER")
   private String folder;
   @JsonProperty("ATTACHMENTEXTENSION")
   private String attachmentExtension = "";
   @JsonProperty("PREVIEWURL")
   private String previewUrl;
   @JsonProperty("ATTACHMENT")
   private String attachment;
   /**
    * Stored as a primitive int, while the getter and setter use Integer. Passing null to
    * setPositionInMessage throws NullPointerException on unboxing. Without a POSITION key the
    * field stays 0.
    */
   @JsonProperty("POSITION")
   private int positionInMessage;
   /**
    * Defaults to an empty string so getAttachmentId never returns null unless a caller sets it to
    * null.
    */
   @JsonProperty("ATTACHMENTID")
   @NonNull
   private String attachmentId = "";

   public ListAttachmentsResponse() {
   }

   /**
    * There is no position parameter, so positionInMessage stays 0 for objects built here. The
    * parameter number is stored as messageNumber.
    */
   ListAttachmentsResponse(String idcca, SenderData sender, String attachmentIcon,
                           String receiveDate, long number, String attachmentUrl,
                           BigInteger attachmentSize, String messageId, String folder,
                           String attachmentExtension, String previewUrl, String attachment,
                           String attachmentId) {
       this.idcca = idcca;
       this.sender = sender;
       this.attachmentIcon = attachmentIcon;
       this.receiveDate = receiveDate;
       this.messageNumber = number;
       this.attachmentUrl = attachmentUrl;
       this.attachmentSize = attachmentSize;
       this.messageId = messageId;
       this.folder = folder;
       this.attachmentExtension = attachmentExtension;
       this.previewUrl = previewUrl;
       this.attachment = attachment;
       this.attachmentId = attachmentId;
   }

   public String getIdcca() {
       return idcca;
   }

   public void setIdcca(String idcca) {
       this.idcca = idcca;
   }

   public SenderData getSender() {
       return sender;
   }

   public void setSender(SenderData sender) {
       this.sender = sender;
   }

   public String getAttachmentIcon() {
       return attachmentIcon;
   }

   public void setAttachmentIcon(String attachmentIcon) {
       this.attachmentIcon = attachmentIcon;
   }

   public String getReceiveDate() {
       return receiveDate;
   }

   public void setReceiveDate(String receiveDate) {
       this.receiveDate = receiveDate;
   }

   public long getMessageNumber() {
       return messageNumber;
   }

   public void setMessageNumber(long number) {
       this.messageNumber = number;
   }

   public String getAttachmentUrl() {
       return attachmentUrl;
   }

   public void setAttachmentUrl(String attachmentUrl) {
       this.attachmentUrl = attachmentUrl;
   }

   @NonNull public BigInteger getAttachmentSize() {
       return attachmentSize;
   }

   public void setAttachmentSize(@NonNull BigInteger attachmentSize) {
       this.attachmentSize = attachmentSize;
   }

   public String getMessageId() {
       return messageId;
   }

   public void setMessageId(String uid) {
       this.messageId = uid;
   }

   public String getFolder() {
       return folder;
   }

   public void setFolder(String folder) {
       this.folder = folder;
   }

   public String getAttachmentExtension() {
       return attachmentExtension;
   }

   public void setAttachmentExtension(String attachmentExtension) {
       this.attachmentExtension = attachmentExtension;
   }

   public String getPreviewUrl() {
       return previewUrl;
   }

   public void setPreviewUrl(String previewUrl) {
       this.previewUrl = previewUrl;
   }

   public String getAttachment() {
       return attachment;
   }

   public void setAttachment(String attachment) {
       this.attachment = attachment;
   }

   /**
    * positionInMessage is not included in this output.
    */
   @Override public String toString() {
       return "ListAttachmentsResponse{"
             + "attachmentId='" + attachmentId + '\''
             + ", idcca='" + idcca + '\''
               + ", sender=" + sender
               + ", attachmentIcon='" + attachmentIcon + '\''
               + ", receiveDate='" + receiveDate + '\''
               + ", messageNumber=" + messageNumber
               + ", attachmentUrl='" + attachmentUrl + '\''
               + ", attachmentSize=" + attachmentSize
               + ", uid='" + messageId + '\''
               + ", folder='" + folder + '\''
               + ", attachmentExtension='" + attachmentExtension + '\''
               + ", previewUrl='" + previewUrl + '\''
               + ", attachment='" + attachment + '\''
               + '}';
   }

   /**
    * Returns the int field autoboxed, so this getter never yields null.
    */
   public Integer getPositionInMessage() {
       return positionInMessage;
   }

   public void setPositionInMessage(Integer positionInMessage) {
       this.positionInMessage = positionInMessage;
   }

   @NonNull public String getAttachmentId() {
      return attachmentId;
   }

   public void setAttachmentId(@NonNull String attachmentId) {
      this.attachmentId = attachmentId;
   }
}
