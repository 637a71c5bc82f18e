/*
 * Enumerates six message flags; each constant carries no data or behaviour.
 */
package com.ralsalio.email.rest;

public enum MessageFlag {
    SEEN, DELETED, JUNK, DRAFT, ARCHIVE, IMPORTANT
}
