/*
 * Decides at startup whether the last logged-in user can be resumed. Application configuration is
 * set up on the background scheduler. The login attempt follows, and its result comes back on the
 * main thread after a 400 ms delay. A false result or any error opens the carousel screen; a true
 * result takes no action here. The detach check guards against results that arrive after the
 * fragment has left its activity.
 */
package com.ralsalio.ui.startsplashscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.CccApplication;
import com.ralsalio.data.DataLoader;
import com.ralsalio.gcm.GcmRegistrar;
import com.ralsalio.log.Logger;
import com.ralsalio.ui.common.textview.CccIconTextView;
import com.ralsalio.ui.welcome.CarouselActivity;
import com.ralsalio.user.login.LoginService;
import com.tordetra.cc.R;
import com.google.inject.Inject;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.util.async.Async;

public class StartSplashScreenFragment extends RoboFragment {

    private static final String TAG = StartSplashScreenFragment.class.getName();

    @InjectView(R.id.wave_icon)
    private CccIconTextView lineIcon;
    @InjectView(R.id.relogin_ccc_icon)
    private CccIconTextView cccIcon;
    @Inject
    private GcmRegistrar gcmRegistrar;
    @Inject
    private LoginService loginService;

    public static StartSplashScreenFragment newInstance() {
        return new StartSplashScreenFragment();
    }

    public StartSplashScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_relogin_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        cccIcon.setTypeface(getActivity());
        lineIcon.setTypeface(getActivity());

        final Activity activity = getActivity();
        final CccApplication cccApplication = (CccApplication) activity.getApplication();
        // Emits a single dummy item so the application configuration is initialised off the main thread
        final Observable<Object> initializeApplicationAsync = Async.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The null return is the one item that triggers doOnNext; its value is never read.
                return null;
            }
        })
        .doOnNext(new Action1<Object>() {
            @Override
            public void call(Object o) {
                cccApplication.initApplicationConfiguration();
            }
        });

        // Both observeOn and subscribeOn use the background scheduler, so the configuration setup
        // and the flatMap login call both run off the main thread. The chain then waits 400 ms and
        // switches to the main thread for the observer.
        initializeApplicationAsync
        .subscribeOn(DataLoader.getBackgroundHandlerScheduler())
        .observeOn(DataLoader.getBackgroundHandlerScheduler())
        .flatMap(new Func1<Object, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Object object) {
                return loginService.tryToEnterAsLastLoggedInUser(activity);
            }
        })
        .delay(400, TimeUnit.MILLISECONDS)
        .observeOn(DataLoader.mainThreadScheduler())
        .subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            // Errors from configuration setup or the login attempt also fall back to the carousel,
            // so the user is never left on the splash screen.
            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "onError", e);
                showLoginActivity();
            }

            @Override
            public void onNext(Boolean isUserLoggedIn) {
                if (!isUserLoggedIn) {
                   showLoginActivity();
                }
            }

            private void showLoginActivity() {
                // The result arrives at least 400 ms later. By then the fragment may be detached,
                // and getActivity() would return null.
                if(!StartSplashScreenFragment.this.isAdded()) {
                    return;
                }

                Intent intent = new Intent(activity, CarouselActivity.class);
                getActivity().startActivity(intent);
                // Passing 0 for both animations makes the switch to the carousel instant.
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }
}
