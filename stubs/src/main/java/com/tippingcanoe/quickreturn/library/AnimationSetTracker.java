/*
 * Stand-in for QuickReturn (com.tippingcanoe.quickreturn.library), which no registry serves: only
 * the members this project calls.
 */
package com.tippingcanoe.quickreturn.library;

import com.nineoldandroids.animation.Animator;

/** Listens to an AnimatorSet and reports once all its animations have ended (or been cancelled). */
public abstract class AnimationSetTracker implements Animator.AnimatorListener {

    public abstract void onAllAnimationsEnded();

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAllAnimationsEnded();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
