/*
 * A checked exception with one fixed message, for a fragment found to have no arguments.
 */
package com.ralsalio.exception;

public class IllegalFragmentInstantiationException extends Exception {
    public IllegalFragmentInstantiationException() {
        super(
                "The fragment does not have any arguments, probably the newInstance() method was not called, or was called with incorrect or null arguments");
    }
}
