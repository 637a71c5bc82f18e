/*
 * Runnable wrapper around an AbstractComposeEmailFragment whose run() calls the fragment's
 * _lambda$showComposeTutorial$187; it takes no input and keeps no state beyond the fragment
 * reference.
 */
package com.ralsalio.ui.message;

final class AbstractComposeEmailFragment$$Lambda$13 implements Runnable {
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$13(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static Runnable get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$13(abstractComposeEmailFragment);
    }

    public static Runnable lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$13(abstractComposeEmailFragment);
    }

    @Override
    public void run() {
        // The fragment method runs on whichever thread calls run(); this class does not switch
        // threads.
        this.arg$1._lambda$showComposeTutorial$187();
    }
}
