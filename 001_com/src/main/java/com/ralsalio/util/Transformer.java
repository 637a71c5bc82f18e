/*
 * Narrows TransformerE so that transform declares no checked exception.
 */
package com.ralsalio.util;

public abstract class Transformer<F, T> extends TransformerE<F, T> {
    @Override
    public abstract T transform(F inmail);
}
