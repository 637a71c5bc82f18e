/*
 * Animates three ProgressWheel views, each driven by its own background thread that advances the
 * wheel one step every 15 ms until that wheel's counter equals dataProportiesExample. The
 * Runnables are built once in onViewCreated, and the threads are first started there. onStart
 * starts a fresh thread for any wheel whose thread is null or finished, and onStop interrupts all
 * three threads and drops them. onPause halts the wheels and clears their count and text. The
 * counters and the running flag are fields shared across these callbacks, so they keep their
 * values between a stop and a later start.
 */
package com.ralsalio.ui.settings;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralsalio.ui.TitleFragment;
import com.ralsalio.ui.common.ProgressWheel;
import com.tordetra.cc.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsMyAccountStatisticsFragment extends RoboFragment implements TitleFragment {

    public static final String TAG = SettingsMyAccountStatisticsFragment.class
            .getSimpleName();


    /**
     * Filled by RoboGuice from the inflated layout once the view exists; the Runnables and
     * lifecycle callbacks all reach the wheels through these fields.
     */
    @InjectView(R.id.appels_progress) private ProgressWheel appelsProgress;
    @InjectView(R.id.chat_progress) private ProgressWheel chatProgress;
    @InjectView(R.id.email_progress) private ProgressWheel emailProgress;
    /**
     * Loop bodies are built once in onViewCreated and reused by every restart in onStart, so
     * onStart depends on onViewCreated having run first.
     */
    private Runnable appelsAnimation;
    private Runnable chatAnimation;
    private Runnable emailAnimation;
    /**
     * Step counters, each advanced only by its own wheel's thread; nothing in this class sets them
     * back to zero.
     */
    private int progressAppels = 0;
    private int progressChat= 0;
    private int progressEmail = 0;
    /**
     * Target shared by all three loops: a loop stops its wheel as soon as its counter equals this
     * value.
     */
    private int dataProportiesExample = 200;
    /**
     * Set to true at the start and false at the end of every loop, so with three threads it holds
     * whichever thread wrote last.
     */
    private boolean running;
    /**
     * Null after onStop; onStart treats null or a finished thread alike and starts a new one.
     */
    private Thread appelsThread;
    private Thread chatThread;
    private Thread emailThread;


    public static SettingsMyAccountStatisticsFragment newInstance() {
        return new SettingsMyAccountStatisticsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.settings_parametres_mon_compte_statistiques,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and the action bar title and up arrow
        // are never set.
        setHasOptionsMenu(true);

        appelsAnimation = new Runnable() {
            public void run() {
                running = true;
                // Trace from zero: the wheel is incremented, the counter goes to 1, and the thread
                // sleeps; this repeats until the counter is 200, when a 201st increment is
                // followed by stopSpinning(200), about 200 × 15 ms ≈ 3 s in all; with a target of
                // 200 the 361 bound is never the reason the loop ends.
                while (progressAppels < 361) {
                    appelsProgress
                            .incrementProgress();
                    if (progressAppels == dataProportiesExample) {
                        appelsProgress.stopSpinning(progressAppels);
                        break;
                    } else {
                        progressAppels++;
                    }

                    // An interrupt from onStop normally lands during this sleep, and the break
                    // below lets the thread end instead of continuing to animate.
                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                        break;
                    }
                }
                // Reached by every exit, whether the target was hit or the sleep was interrupted.
                running = false;
            }
        };
        chatAnimation = new Runnable() {
            public void run() {
                running = true;
                while (progressChat < 361) {
                    chatProgress
                            .incrementProgress();
                    if (progressChat == dataProportiesExample) {
                        chatProgress.stopSpinning(progressChat);
                        break;
                    } else {
                        progressChat++;
                    }

                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                        break;
                    }
                }
                running = false;
            }
        };
        emailAnimation = new Runnable() {
            public void run() {
                running = true;
                while (progressEmail < 361) {
                    emailProgress
                            .incrementProgress();
                    if (progressEmail == dataProportiesExample) {
                        emailProgress.stopSpinning(progressEmail);
                        break;
                    } else {
                        progressEmail++;
                    }

                    try {
                        Thread.sleep(15);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                        break;
                    }
                }
                running = false;
            }
        };

        // Started here, before onStart runs, so onStart's isAlive checks find these threads
        // running and do not start second copies.
        appelsThread = new Thread(appelsAnimation);
        appelsThread.start();

        chatThread = new Thread(chatAnimation);
        chatThread.start();

        emailThread = new Thread(emailAnimation);
        emailThread.start();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Each wheel is stopped at the count reached so far, and then resetCount and an empty text
        // clear it; the threads themselves are left for onStop to end.
        appelsProgress.stopSpinning(progressAppels);
        appelsProgress.resetCount();
        appelsProgress.setText("");

        chatProgress.stopSpinning(progressChat);
        chatProgress.resetCount();
        chatProgress.setText("");

        emailProgress.stopSpinning(progressEmail);
        emailProgress.resetCount();
        emailProgress.setText("");
    }


    @Override
    public void onStart() {
        super.onStart();

        // Only the wheel is reset, not the counter field, so a thread whose counter already equals
        // the target increments once, stops the wheel, and finishes.
        appelsProgress.resetCount();
        if (appelsThread == null || !appelsThread.isAlive()) {
            appelsThread = new Thread(appelsAnimation);
            appelsThread.start();
        }

        chatProgress.resetCount();
        if (chatThread == null || !chatThread.isAlive()) {
            chatThread = new Thread(chatAnimation);
            chatThread.start();
        }

        emailProgress.resetCount();
        if (emailThread == null || !emailThread.isAlive()) {
            emailThread = new Thread(emailAnimation);
            emailThread.start();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the wheel threads; onStart starts new ones.
        if (appelsThread != null) {
            appelsThread.interrupt();
            appelsThread = null;
        }
        if (chatThread != null) {
            chatThread.interrupt();
            chatThread = null;
        }
        if (emailThread != null) {
            emailThread.interrupt();
            emailThread = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs on each menu creation, so the up arrow and title are set again whenever the menu is
        // rebuilt.
        showGlobalContextActionBar();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow uses two separate transactions: the first removes whatever fragment fills
        // content_frame, and the second adds a new SettingsMyAccountFragment; neither is put on
        // the back stack.
        if (item.getItemId() == android.R.id.home) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .
                            remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame))
                    .commit();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame,
                            new SettingsMyAccountFragment()).commit();
        }

        // The home case also falls through here, so the return value is always the superclass
        // result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the platform action bar of the host activity, not a support toolbar.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.statistiques);
    }

    private ActionBar getActionBar() {
        return getActivity().getActionBar();
    }

    @Override
    public int getTitleResource() {
        return R.string.statistiques;
    }

}
