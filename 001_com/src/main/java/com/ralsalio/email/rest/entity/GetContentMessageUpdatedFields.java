/*
 * Holds the deserialized JSON fields of an updated message's content: its body, attachment counts,
 * sizes and file names, and a list of per-attachment details. The getters and setters only store
 * and return these values. getAttachmentsDetailsForEmail is the one step with logic: it turns the
 * response detail list into AttachmentDetails entities bound to a given Email, numbers them in
 * list order and hands them to that email.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.db.email.entity.AttachmentDetails;
import com.ralsalio.db.email.entity.Email;
import com.ralsalio.rest.common.DefaultServerJsonResponse;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Transformer;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * // SUPRESS CHECKSTYLE Javadoc
 */
public class GetContentMessageUpdatedFields extends DefaultServerJsonResponse {
    @JsonProperty("ATTACHMENTSFILES")
    private String attachmentsFiles;
    @JsonProperty("ATTACHMENTS")
    private long attachments;
    @JsonProperty("ATTACHMENTSSIZE")
    private String attachmentSize;
    @JsonProperty("ATTACHMENTSDETAILS")
    private List<EmailResponseAttachmentDetails> attachmentsDetails = new ArrayList<>();
    @JsonProperty("BODY")
    private String body;
    @JsonProperty("HASATTACHMENTS")
    private boolean hasAttachments;

    public String getAttachmentsFiles() {
        return attachmentsFiles;
    }

    public void setAttachmentsFiles(String attachmentsFiles) {
        this.attachmentsFiles = attachmentsFiles;
    }

    public long getAttachments() {
        return attachments;
    }

    public void setAttachments(long attachments) {
        this.attachments = attachments;
    }

    public String getAttachmentSize() {
        return attachmentSize;
    }

    public void setAttachmentSize(String attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public List<EmailResponseAttachmentDetails> getAttachmentsDetails() {
        return attachmentsDetails;
    }

    public void setAttachmentsDetails(List<EmailResponseAttachmentDetails> attachmentsDetails) {
        this.attachmentsDetails = attachmentsDetails;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Builds one AttachmentDetails per response entry, in list order. The counter is an
     * AtomicInteger because the anonymous Transformer can only capture effectively final locals;
     * getAndIncrement gives positions 0, 1, 2 for a three-entry list. A null size becomes
     * BigInteger.ZERO; any other size goes through intValue() before becoming a BigInteger.
     */
    public ArrayList<AttachmentDetails> getAttachmentsDetailsForEmail(final Email email) {
        final AtomicInteger cnt = new AtomicInteger(0);
        ArrayList<AttachmentDetails> result = Collections.transform(attachmentsDetails,
                new Transformer<EmailResponseAttachmentDetails, AttachmentDetails>() {
            @Override public AttachmentDetails transform(EmailResponseAttachmentDetails object) {
                return new AttachmentDetails(email, object.getAttachment(),
                        object.getPreviewUrl(), object.getAttachmentUrl(),
                        object.getAttachmentSize() == null ? BigInteger.ZERO
                                : BigInteger.valueOf(object.getAttachmentSize().intValue()),
                        cnt.getAndIncrement(), object.getAttachmentExtension()); // SUPRESS CHECKSTYLE LineLength
            }
        });
        // The email's attachment details are replaced only when at least one entry was produced.
        // An empty input leaves the email untouched and the caller gets an empty list.
        if (result.size() > 0) {
            email.setAttachmentDetailsWithData(result);
        } else {
            // nothing transformed: return a new empty list
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * hasAttachments is not part of this text.
     */
    @Override public String toString() {
        return "GetContentMessageUpdatedFields{"
                + "attachmentsFiles='" + attachmentsFiles + '\''
                + "attachments='" + attachments + '\''
                + "attachmentSize='" + attachmentSize + '\''
                + "attachmentsDetails='" + attachmentsDetails + '\''
                + "body='" + body + "'"
                + '}';
    }

    public boolean isHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }
}
