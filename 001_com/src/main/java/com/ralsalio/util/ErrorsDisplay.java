/*
 * Reports a failure to the user as a long toast with its localized message, after logging it.
 * ShowErrorAction wraps this as an RxJava Action1 for subscribe error callbacks.
 */
package com.ralsalio.util;

import android.content.Context;
import android.widget.Toast;

import com.ralsalio.log.Logger;
import com.ralsalio.ui.message.AbstractComposeEmailFragment;

import rx.functions.Action1;

public class ErrorsDisplay {
    public static void showError(Context context, Throwable ex){
        Logger.e(AbstractComposeEmailFragment.TAG, "Showing error to user", ex);
        Toast.makeText(context, ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Keeps the given context for the toast shown on each call.
     */
    public static class ShowErrorAction<T extends Throwable> implements Action1<T> {
        private final Context context;

        public ShowErrorAction(Context context) {
            this.context = context;
        }

        @Override public void call(T throwable) {
            showError(context, throwable);
        }
    }
}
