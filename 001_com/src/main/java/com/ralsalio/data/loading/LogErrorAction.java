/*
 * An error callback for Rx subscriptions that logs the throwable under a tag and then runs an
 * optional follow-up action. The tag is either given directly or taken from a fragment's class
 * name.
 */
package com.ralsalio.data.loading;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.ralsalio.CccGeneralException;
import com.ralsalio.log.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import rx.functions.Action0;
import rx.functions.Action1;

public class LogErrorAction implements Action1<Throwable> {

    @Nullable
    private final Action0 afterLogAction;

    @Nullable
    private CccGeneralException rootException;

    @Nonnull
    private final String tag;

    public LogErrorAction(@NonNull String tag) {
        this.tag = tag;
        this.afterLogAction = null;
        this.rootException = null;
    }

    public LogErrorAction(final Fragment fragment) {
        this.tag = fragment.getClass().getName();
        this.afterLogAction = null;
    }

    public LogErrorAction(@NonNull String tag, @Nullable Action0 afterLogAction) {
        this.tag = tag;
        this.afterLogAction = afterLogAction;
    }

    @Override
    public void call(Throwable throwable) {
        if (rootException != null) {
            rootException.initCause(throwable);
            Logger.e(tag, rootException);
        }
        Logger.e(tag, throwable);
        // The follow-up runs only after logging, and only the two-argument constructor can set it;
        // the other constructors leave it null.
        if (afterLogAction != null) {
            afterLogAction.call();
        }
    }
}
