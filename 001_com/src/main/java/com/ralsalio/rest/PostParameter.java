package com.ralsalio.rest;

/**
 * One form field of a request: a name and its value. The value keeps its type, and the request
 * classes decide which types they send.
 *
 * @param <T> type of the value
 */
public class PostParameter<T> {
    private final String name;
    private final T value;

    public PostParameter(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    /**
     * name=value; the request's list of parameters prints as its cache key, so this must only
     * depend on the two fields.
     */
    @Override
    public String toString() {
        return name + "=" + value;
    }
}
