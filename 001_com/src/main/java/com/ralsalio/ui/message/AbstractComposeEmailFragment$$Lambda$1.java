/*
 * Wraps an AbstractComposeEmailFragment as a Runnable whose run() calls the fragment's
 * _lambda$sendEmail$173, so that fragment code can be passed to anything that accepts a Runnable.
 */
package com.ralsalio.ui.message;

final class AbstractComposeEmailFragment$$Lambda$1 implements Runnable {
    /**
     * Set once in the constructor; the Runnable keeps this fragment reachable for as long as the
     * Runnable itself is held.
     */
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$1(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static Runnable get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$1(abstractComposeEmailFragment);
    }

    public static Runnable lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$1(abstractComposeEmailFragment);
    }

    @Override
    public void run() {
        this.arg$1._lambda$sendEmail$173();
    }
}
