/*
 * Fluent builder for ListEmailsStatusResponse. Each setter stores one field and returns this so
 * calls can be chained. createListEmailsStatusResponse fills fixed fallback strings for a null
 * folder, id or receive date, then calls the full constructor.
 */
package com.ralsalio.email.rest.entity;

/**
 * // SUPRESS CHECKSTYLE Javadoc
 */
public class ListEmailsStatusResponseBuilder {
    /**
     * Starts as an empty string, so the null fallback for idccaa only applies after
     * setIdccaa(null).
     */
    private String idccaa = "";
    private double rank;
    private String receiveDate;
    private int messageNumber;
    private int isCcc;
    private int answered;
    private String uid;
    /**
     * Defaults to 0, the same value as Seen.UNREAD.
     */
    private int seen;
    private String folder;
    private boolean junk;
    private int important;

    public ListEmailsStatusResponseBuilder setIdccaa(String idccaa) {
        this.idccaa = idccaa;
        return this;
    }

    public ListEmailsStatusResponseBuilder setRank(double rank) {
        this.rank = rank;
        return this;
    }

    public ListEmailsStatusResponseBuilder setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
        return this;
    }

    public ListEmailsStatusResponseBuilder setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
        return this;
    }

    public ListEmailsStatusResponseBuilder setIsCcc(int ccc) {
        this.isCcc = ccc;
        return this;
    }

    public ListEmailsStatusResponseBuilder setAnswered(int answered) {
        this.answered = answered;
        return this;
    }

    public ListEmailsStatusResponseBuilder setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public ListEmailsStatusResponseBuilder setSeen(int seen) {
        this.seen = seen;
        return this;
    }

    public ListEmailsStatusResponseBuilder setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public ListEmailsStatusResponseBuilder setJunk(boolean junk) {
        this.junk = junk;
        return this;
    }

    public ListEmailsStatusResponseBuilder setImportant(int important) {
        this.important = important;
        return this;
    }

    /**
     * Fallbacks are written into the builder's own fields, so they persist for later builds from
     * the same builder. Explicitly set non-null values are passed through unchanged.
     */
    public ListEmailsStatusResponse createListEmailsStatusResponse() {
        if (this.folder == null) {
            this.folder = "f1";
        }
        if (this.idccaa == null) {
            this.idccaa = "m1";
        }
        if (this.receiveDate == null) {
            this.receiveDate = "2015-05-22T10:30:00 PM UTC";
        }
        return new ListEmailsStatusResponse(idccaa,
                rank, receiveDate, messageNumber, isCcc,
                answered, uid, seen, folder, junk, important);
    }
}
