package com.ralsalio.data.loading;

import android.support.annotation.NonNull;

import com.ralsalio.log.Logger;

import rx.Subscriber;

/**
 * Subscriber that ignores the values and only logs an error, so a subscription just runs the
 * stream. The Subscriber counterpart of NoAction plus LogErrorAction.
 */
public class LogErrorSubscriber extends Subscriber<Object> {

    @NonNull
    private final String tag;

    public LogErrorSubscriber(@NonNull String tag) {
        this.tag = tag;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(tag, e);
    }

    @Override
    public void onNext(Object o) {
    }
}
