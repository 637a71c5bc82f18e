/*
 * Holds an email notification as parsed from a JSON push payload and turns it into the app's Email
 * entity. Jackson fills the fields from upper-case JSON keys. Callers can test isEmailMessage to
 * see whether the payload is an email notification, then call toEmail to copy the fields across.
 */
package com.ralsalio.gcm.entity;

import android.text.TextUtils;

import com.ralsalio.db.email.entity.Email;
import com.ralsalio.rest.GenericJsonEntity;

import org.codehaus.jackson.annotate.JsonProperty;

public class GcmEmailMessage extends GenericJsonEntity {
    /**
     * Value of the TYPE key that marks an email payload; it is compared without regard to case.
     */
    public static final String EMAIL_TYPE = "email";

    @JsonProperty("SUBJECT")
    private String subject;
    @JsonProperty("EMAIL")
    private String email;
    @JsonProperty("IDCCAA")
    private String idccaa;
    @JsonProperty("MESSAGENUMBER")
    private long messagenumber;
    /**
     * Sent as a number rather than a JSON boolean; isCcc treats 1 as true and every other value,
     * including the default 0, as false.
     */
    @JsonProperty("ISCCC")
    private int isCcc;
    @JsonProperty("UID")
    private String uid;
    @JsonProperty("FOLDER")
    private String folder;
    @JsonProperty("TYPE")
    private String type;
    @JsonProperty("NAME")
    private String name;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdccaa() {
        return idccaa;
    }

    public void setIdccaa(String idccaa) {
        this.idccaa = idccaa;
    }

    public long getMessagenumber() {
        return messagenumber;
    }

    public void setMessagenumber(long messagenumber) {
        this.messagenumber = messagenumber;
    }

    public boolean isCcc() {
        return isCcc == 1;
    }

    public int getIsCcc() {
        return isCcc;
    }

    public void setIsCcc(int isCcc) {
        this.isCcc = isCcc;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * True when TYPE is missing, null or empty, and also when it equals "email" in any case, so
     * payloads without a TYPE key count as email.
     */
    public boolean isEmailMessage() {
        return TextUtils.isEmpty(type) || type.equalsIgnoreCase(EMAIL_TYPE);
    }

    @Override
    public String toString() {
        return "GcmEmailMessage{"
                + "subject='"
                + subject
                + '\''
                + ", email='"
                + email
                + '\''
                + ", name='"
                + name
                + ""
                + idccaa
                + '\''
                + ", messagenumber="
                + messagenumber
                + ""
                + isCcc
                + ", uid='"
                + uid
                + '\''
                + ", folder='"
                + folder
                + '\''
                + ", type='"
                + type
                + '\''
                + '}';
    }

    /**
     * Copies everything but the type into a new Email: NAME becomes the sender contact name, UID
     * the email id and IDCCAA the mailbox id, while ISCCC goes through isCcc so that 1 maps to
     * true.
     */
    public Email toEmail() {

        Email emailEntity = new Email();
        emailEntity.setSubject(subject);
        emailEntity.setSenderContactName(name);
        emailEntity.setMailboxIdccaa(idccaa);
        emailEntity.setSenderEmail(email);
        emailEntity.setMessageNumber(messagenumber);
        emailEntity.setCcc(isCcc());
        emailEntity.setEmailId(uid);
        emailEntity.setFolder(folder);
        return emailEntity;
    }

}
