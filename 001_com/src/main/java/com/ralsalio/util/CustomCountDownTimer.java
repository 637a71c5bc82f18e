package com.ralsalio.util;

import android.os.CountDownTimer;

import rx.functions.Action0;

/**
 * Wraps an Android CountDownTimer that runs an action once it finishes.
 */
public class CustomCountDownTimer {
    
    /**
     * Replaced on every call, and read only when the countdown ends, so the latest action runs.
     */
    private Action0 onFinishAction;

    private CountDownTimer countDownTimer;
    
    /**
     * Cancels any running countdown and starts a new one that calls onFinishAction when done.
     */
    public void onFinish(Action0 onFinishAction, long millisInFuture, long countDownInterval) {
        this.onFinishAction = onFinishAction;

        // Cancelling first leaves only one countdown pending, so an earlier action never fires.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        // Ticks are ignored; only the end matters.
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                CustomCountDownTimer.this.onFinishAction.call();
            }
        };
        countDownTimer.start();
    }
}
