/*
 * Boolean test on one value; NotNull accepts exactly the non-null values.
 */
package com.ralsalio.util;

public interface Predicate<T> {
    public boolean apply(T i);

    public static class NotNull<T> implements Predicate<T> {
        @Override
        public boolean apply(T i) {
            return i != null;
        }
    }
}
