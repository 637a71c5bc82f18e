package com.ralsalio.email.rest.entity;

/**
 * // SUPRESS CHECKSTYLE Javadoc
 */
public class SendMailActionResponse extends SendMailResponse {
}
