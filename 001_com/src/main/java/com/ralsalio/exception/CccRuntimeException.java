/*
 * An unchecked exception that either wraps another exception or carries only a message.
 */
package com.ralsalio.exception;

public class CccRuntimeException extends RuntimeException {

    public CccRuntimeException(Exception e) {
        super(e);
    }

    public CccRuntimeException(String message) {
        super(message);
    }
}
