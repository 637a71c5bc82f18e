/*
 * Base converter from F to T whose transform may throw.
 */
package com.ralsalio.util;

public abstract class TransformerE<F, T> {
    public abstract T transform(F inmail) throws Exception;
}
