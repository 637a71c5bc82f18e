/*
 * Stateless Func1 that passes each String to the static
 * AbstractComposeEmailFragment._lambda$downloadThenUploadAttachmentObservable$194 and returns its
 * result.
 */
package com.ralsalio.ui.message;

import rx.functions.Func1;

final class AbstractComposeEmailFragment$$Lambda$19 implements Func1 {
    /**
     * Because it holds no fields, one shared instance is enough, and lambdaFactory$ returns it on
     * every call.
     */
    private static final AbstractComposeEmailFragment$$Lambda$19 instance = new AbstractComposeEmailFragment$$Lambda$19();

    private AbstractComposeEmailFragment$$Lambda$19() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return AbstractComposeEmailFragment._lambda$downloadThenUploadAttachmentObservable$194((String) obj);
    }
}
