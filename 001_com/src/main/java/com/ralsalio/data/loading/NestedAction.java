/*
 * Forwards each value to an optional next action, so a subclass can add its own step and still
 * pass values along; with no next action, call does nothing.
 */
package com.ralsalio.data.loading;

import javax.annotation.Nullable;

import rx.functions.Action1;

public class NestedAction<T1> implements Action1<T1> {
    @Nullable
    private final Action1<T1> nextAction;

    public NestedAction() {
        this(null);
    }

    public NestedAction(@Nullable Action1<T1> nextAction) {
        this.nextAction = nextAction;
    }

    @Override
    public void call(T1 o) {
        if (nextAction != null) {
            nextAction.call(o);
        }
    }


}
