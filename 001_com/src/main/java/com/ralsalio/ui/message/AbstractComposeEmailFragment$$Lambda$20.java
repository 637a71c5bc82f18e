/*
 * Func1 that maps a File through an AbstractComposeEmailFragment: call casts its input to File and
 * returns the result of the fragment's _lambda$downloadThenUploadAttachmentObservable$195.
 */
package com.ralsalio.ui.message;

import java.io.File;

import rx.functions.Func1;

final class AbstractComposeEmailFragment$$Lambda$20 implements Func1 {
    private final AbstractComposeEmailFragment arg$1;

    private AbstractComposeEmailFragment$$Lambda$20(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        this.arg$1 = abstractComposeEmailFragment;
    }

    private static Func1 get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$20(abstractComposeEmailFragment);
    }

    public static Func1 lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment) {
        return new AbstractComposeEmailFragment$$Lambda$20(abstractComposeEmailFragment);
    }

    @Override
    public Object call(Object obj) {
        // The result is returned as a plain Object, so callers get no compile-time type, and a
        // non-File input throws ClassCastException.
        return this.arg$1._lambda$downloadThenUploadAttachmentObservable$195((File) obj);
    }
}
