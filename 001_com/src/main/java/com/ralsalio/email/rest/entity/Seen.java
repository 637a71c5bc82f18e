/*
 * Integer codes for read state: ALL -1, UNREAD 0, READ 1.
 */
package com.ralsalio.email.rest.entity;

/**
 * // SUPRESS CHECKSTYLE Javadoc.
 */
public class Seen {
    public static final int ALL = -1;
    public static final int UNREAD = 0;
    public static final int READ = 1;
}
