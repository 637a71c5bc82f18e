/*
 * Emits a view once a layout pass first leaves it with non-zero width and height, then
 * unsubscribes itself. call registers a global layout listener and adds a MainThreadSubscription
 * that removes it, so either the emission or an outside unsubscribe detaches the listener.
 */
package com.ralsalio.ui.animation;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ralsalio.log.Logger;
import com.jakewharton.rxbinding.internal.MainThreadSubscription;
import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;

final class ViewTreeObserverGlobalLayoutOnSubscribe implements Observable.OnSubscribe<View> {

    private static final String TAG = ViewTreeObserverGlobalLayoutOnSubscribe.class.getName();
    private final View view;

    public ViewTreeObserverGlobalLayoutOnSubscribe(View view) {
        this.view = view;
    }

    @Override
    public void call(final Subscriber<? super View> subscriber) {
        // Throws unless called on the main thread.
        Preconditions.checkUiThread();

        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Passes that leave the view zero-sized are skipped. A view already laid out is
                // not emitted until the next layout pass after registration.
                if (!subscriber.isUnsubscribed() &&
                        view.getHeight() != 0 && view.getWidth() != 0) {
                    Logger.d(TAG, "OnGlobalLayoutListener");
                    subscriber.onNext(view);
                    subscriber.unsubscribe();
                }
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        // Set up a subscription that unregister the listener.
        subscriber.add(new MainThreadSubscription() {
            @SuppressWarnings("deprecation")
            @Override
            protected void onUnsubscribe() {
                // removeOnGlobalLayoutListener exists from API 16; earlier versions only have the
                // deprecated spelling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
                }

                Logger.d(ViewTreeObserverGlobalLayoutOnSubscribe.TAG,"onUnsubscribe");
            }
        });
    }
}
