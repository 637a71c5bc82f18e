package com.ralsalio.contacts.db.entity;

/**
 * Enumeration of the different kind of network.
 */
public enum NetworkEnum {

    /**
     *  Facebook network
     */
    FACEBOOK,

    /**
     *  Gmail network
     */
    GMAIL,

    /**
     * Email address
     */
    EMAIL,

    /**
     * LinkedIn network
     */
    LINKEDIN,

    /**
     * In the app's address book
     */
    APP;

}
