package com.ralsalio.util;

import android.support.annotation.AnimRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralsalio.data.DataLoader;
import com.ralsalio.log.Logger;
import com.ralsalio.roboguice.CustomRoboFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class CccObservables {
    public static final String TAG = CccObservables.class.getName();
    /**
     * This is method converts an view object animation to Rx Observer
     * This also shows how you can write your own observer if the default observers dont fit.
     * most animations dont have to be done this way, but in case of customized animations this will be usefull.
     */
    public static Observable<Animation> animationObsevable(final View view, final CustomRoboFragmentActivity customRoboFragmentActivity, @AnimRes int animationId) {
        Animation animation = AnimationUtils.loadAnimation(customRoboFragmentActivity, animationId);
        return animationObsevable(view, customRoboFragmentActivity, animation);
    }

    /**
     * Emits the animation once it ends or repeats; take(1) completes on the first of these. A
     * repeating animation therefore completes after its first cycle.
     */
    public static Observable<Animation> animationObsevable(final View view, final CustomRoboFragmentActivity customRoboFragmentActivity, Animation animation) {
        // Subscription work runs on DataLoader.mainThreadScheduler(), where the view is touched.
        return Observable.create(new Observable.OnSubscribe<Animation>() {
            @Override
            public void call(final Subscriber<? super Animation> subscriber) {
                // Each subscription replaces any listener already set on this Animation instance.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        subscriber.onNext(animation);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        subscriber.onNext(animation);
                    }
                });

                customRoboFragmentActivity.setAnim(animation);
                view.startAnimation(animation);
            }
        }).subscribeOn(DataLoader.mainThreadScheduler()).take(1);
    }

    @NonNull public static <T> Observable<T> tryNotGetNull(final int period, final int timeout, final Observable<T> observable) {
        // Uses the computation scheduler to time the timeout.
        return tryNotGetNull(period, timeout, observable, Schedulers.computation());
    }

    /**
     * Polls the observable every period ms until it yields a non-null value; yields null on timeout.
     */
    @NonNull public static <T> Observable<T> tryNotGetNull(final int period, final int timeout, final Observable<T> observable, Scheduler scheduler) {
        // timer(0, period) ticks at once and then every period ms, and each tick subscribes to
        // observable again. With period 100 and timeout 1000, that is about ten tries. Null items
        // are skipped and the first non-null one ends the poll. A timeout or any other error
        // becomes a single null item.
        return Observable.timer(0, period, TimeUnit.MILLISECONDS).subscribeOn(DataLoader.getBackgroundHandlerScheduler())
                .flatMap(aLong -> {
                    return observable;
                })
                .filter(fragment -> fragment != null).take(1).timeout(timeout, TimeUnit.MILLISECONDS, scheduler).onErrorReturn(throwable -> null);
    }

    /**
     * Passes items through while the latest isEmitting value is true, otherwise holds them until isEmitting emits.
     */
    public static <T> Observable<T> pausableObservable(Observable<T> observable, Observable<Boolean> isEmitting) {
        // mostRecent(true) yields true until isEmitting emits, then its latest value. isEmitting
        // is subscribed here, when this method is called, not when the result is subscribed.
        final Iterator<Boolean> mostRecentIsEmitting = isEmitting.toBlocking().mostRecent(true).iterator();
        return observable
                .debounce(val -> {
                    Boolean lastIsEmitting = mostRecentIsEmitting.next();
                    Logger.v(TAG, "pausableObservable lastIsEmitting = {}", String.valueOf(lastIsEmitting));
                    return lastIsEmitting == true
                    ? Observable.just(true)
                    : isEmitting;

                })
                .doOnNext(val -> Logger.v(TAG, "pausableObservable val = {}", String.valueOf(val)));
    }

    /**
     * Lets a chain call weaklySubscribe through compose().
     */
    public static <T> Observable.Transformer<T, T> transformToWeak() {
        return new Observable.Transformer<T, T>() {
            @Override public Observable<T> call(Observable<T> observable) {
                return weaklySubscribe(observable);
            }
        };

    }
    /**
     * Extend a lifecycle of observable before onComplete, CAUTION, this new observable become hot!
     */
    public static <T> Observable<T> weaklySubscribe(Observable<T> incoming) {
        // incoming is subscribed right away. Items it emits before anyone subscribes to the
        // returned subject are lost.
        return weaklySubscribe(incoming, PublishSubject.create());
    }
    public static <T> Observable<T> weaklySubscribe(Observable<T> incoming, Subject<T, T> subject) {
        // The decorator holds the subject only weakly. The caller must keep the returned
        // observable, or it can be collected and the link to incoming torn down.
        WeakSubscriberDecorator<T> subscriber = new WeakSubscriberDecorator<>(subject);
        incoming.subscribe(subscriber);
        return subject;
    }

    /**
     * Same as before but uses a weak reference onto the new subject to clean up when its no longer needed.
     */
    public static <T> Observable<T> weaklySubscribeTwice(Observable<T> incoming, Subject<T, T> subject) {
        // Adds a second weak link: the given subject feeds a fresh PublishSubject through another
        // decorator. Each stage drops its upstream once the stage after it is collected.
        return weaklySubscribe(weaklySubscribe(incoming, subject));
    }

    /**
     * Forwards events to the observer while it is reachable. Once it has been collected, the next
     * event of any kind unsubscribes from the source. Cleanup waits for that event, so a silent
     * source keeps this decorator alive.
     */
    public static class WeakSubscriberDecorator<T> extends Subscriber<T> {
        private final WeakReference<Observer<T>> mWeakSubscriber;

        public WeakSubscriberDecorator(Observer<T> subscriber) {
            mWeakSubscriber = new WeakReference<>(subscriber);
        }

        @Override public void onCompleted() {
            Observer<T> subscriber = mWeakSubscriber.get();
            if (subscriber != null) {
                subscriber.onCompleted();
            } else {
                unsubscribe();
            }
        }

        @Override public void onError(Throwable e) {
            Observer<T> subscriber = mWeakSubscriber.get();
            if (subscriber != null) {
                subscriber.onError(e);
            } else {
                unsubscribe();
            }
        }

        @Override public void onNext(T t) {
            Observer<T> subscriber = mWeakSubscriber.get();
            Logger.v(CccObservables.TAG, "WeakReference onNext {1} {2}", subscriber, t);
            if (subscriber != null) {
                subscriber.onNext(t);
            } else {
                unsubscribe();
            }
        }
    }

    /**
     * Emits count integers from start, each delayed by its value times delay.
     *
     * @param start starting value inclusive
     * @param count number of values
     * @param delay delay per value
     * @return and observer of ints.
     */
    @Nonnull public static Observable<Integer> rangeWithDelay(int start, int count, int delay, TimeUnit timeUnit) {
        // Delay is value times delay, counted from subscription, not between items. With start 2,
        // count 3 and delay 100 ms, the values arrive at 200, 300 and 400 ms. With start 0 the
        // first value comes at once.
        return Observable.range(start, count)
                .flatMap(value -> Observable.just(value).delay((value) * delay, timeUnit));
    }

}
