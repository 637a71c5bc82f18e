/*
 * Checked exception that keeps a server response and puts that response's string form in its
 * message.
 */
package com.ralsalio.rest;

import com.ralsalio.rest.common.DefaultServerJsonResponse;

public class CccRemoteErrorException extends Exception {

    public final DefaultServerJsonResponse response;

    public CccRemoteErrorException(DefaultServerJsonResponse response) {
        super("Server error " + response);
        this.response = response;
    }
}
