/*
 * Carries one message's status as the server reports it: id, rank, receive date, message number,
 * folder, and several flags encoded as integers. Each integer flag has a raw getter and an
 * isXxxFlag helper that is true only when the value equals 1. Jackson fills it through the
 * no-argument constructor and setters. The full constructor, used by
 * ListEmailsStatusResponseBuilder, sets every field except readLaterDate.
 */
package com.ralsalio.email.rest.entity;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * // SUPRESS CHECKSTYLE Javadoc
 */
public class ListEmailsStatusResponse extends DefaultServerJsonResponse {
    @JsonProperty("IDCCAA")
    private String idccaa;
    @JsonProperty("RANK")
    private double rank;
    @JsonProperty("RECEIVEDATE")
    private String receiveDate;
    @JsonProperty("MESSAGENUMBER")
    private int messageNumber;
    /**
     * Stored as an int although the name reads like a boolean. isCccFlag turns it into true only
     * for 1.
     */
    @JsonProperty("ISCCC")
    private int isCcc;
    @JsonProperty("ANSWERED")
    private int answered;
    @JsonProperty("UID")
    private String uid;
    /**
     * Defaults to Seen.UNREAD (0) when the JSON has no SEEN key.
     */
    @JsonProperty("SEEN")
    private int seen = Seen.UNREAD;
    @JsonProperty("FOLDER")
    private String folder;
    /**
     * A boxed Boolean, so it can stay null when JUNK is absent. The constructor's primitive
     * boolean is autoboxed into it.
     */
    @JsonProperty("JUNK")
    private Boolean junk;
    @JsonProperty("IMPORTANT")
    private int important;
    @JsonProperty("READLATERDATE")
    private String readLaterDate;

    public ListEmailsStatusResponse() {
    }

    /**
     * readLaterDate is not a parameter and stays null here; set it afterwards with
     * setReadLaterDate if needed.
     */
    public ListEmailsStatusResponse(String idccaa,
                             double rank, String receiveDate, int messageNumber, int isCcc,
                             int answered, String uid, int seen, String folder, boolean junk,
                             int important) {
        this.idccaa = idccaa;
        this.rank = rank;
        this.receiveDate = receiveDate;
        this.messageNumber = messageNumber;
        this.isCcc = isCcc;
        this.answered = answered;
        this.uid = uid;
        this.seen = seen;
        this.folder = folder;
        this.junk = junk;
        this.important = important;
    }

    public String getIdccaa() {
        return idccaa;
    }

    public void setIdccaa(String idccaa) {
        this.idccaa = idccaa;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public String getReceiveDate() {
        return receiveDate;
    }

    public void setReceiveDate(String receiveDate) {
        this.receiveDate = receiveDate;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public int getCcc() {
        return isCcc;
    }// SUPRESS CHECKSTYLE

    /**
     * Only exactly 1 counts as set; 0, 2 or -1 all give false.
     */
    public boolean isCccFlag() {
        return this.isCcc == 1;
    }

    public void setIsCcc(int isCccFlag) {
        this.isCcc = isCccFlag;
    }

    public int getAnswered() {
        return answered;
    }

    public boolean isAnsweredFlag() {
        return this.answered == 1;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSeen() {
        return seen;
    }

    /**
     * 1 matches Seen.READ, so Seen.UNREAD (0) and Seen.ALL (-1) both give false.
     */
    public boolean isSeenFlag() {
        return this.seen == 1;
    }

    public void setSeen(int seen) {
        this.seen = seen;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public Boolean getJunk() {
        return junk;
    }

    public void setJunk(Boolean junk) {
        this.junk = junk;
    }

    public int getImportant() {
        return important;
    }

    public boolean isImportantFlag() {
        return this.important == 1;
    }

    public void setImportant(int important) {
        this.important = important;
    }

    /**
     * Starts with the superclass's text. readLaterDate is left out.
     */
    @Override public String toString() {
        return "ListEmailsStatusResponse{"
                + "super='" + super.toString() + '\''
                + "idccaa='" + idccaa + '\''
                + ", rank=" + rank
                + ", receiveDate='" + receiveDate + '\''
                + ", messageNumber=" + messageNumber
                + ", isCccFlag=" + isCcc
                + ", answered=" + answered
                + ", uid='" + uid + '\''
                + ", seen=" + seen
                + ", folder='" + folder + '\''
                + ", junk=" + junk
                + ", important=" + important
                + '}';
    }

    public String getReadLaterDate() {
        return readLaterDate;
    }

    public void setReadLaterDate(String readLaterDate) {
        this.readLaterDate = readLaterDate;
    }
}
