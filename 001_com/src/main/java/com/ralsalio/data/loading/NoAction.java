/*
 * Ignores every value; serves as a do-nothing onNext handler.
 */
package com.ralsalio.data.loading;

import rx.functions.Action1;

public class NoAction implements Action1<Object> {
    @Override
    public void call(Object o) {
    }
}
