/*
 * Volley Response.Listener that binds an AbstractComposeEmailFragment to one String; when a
 * response arrives, onResponse casts it to UploadResponse and calls the fragment's
 * _lambda$addVCardAttachments$174 with the String first and the response second.
 */
package com.ralsalio.ui.message;

import com.android.volley.Response;
import com.ralsalio.rest.UploadResponse;

final class AbstractComposeEmailFragment$$Lambda$2 implements Response.Listener {
    private final AbstractComposeEmailFragment arg$1;
    private final String arg$2;

    private AbstractComposeEmailFragment$$Lambda$2(AbstractComposeEmailFragment abstractComposeEmailFragment, String str) {
        this.arg$1 = abstractComposeEmailFragment;
        // Kept for the life of the listener, so the String given to lambdaFactory$ is the one
        // paired with whatever response comes back.
        this.arg$2 = str;
    }

    private static Response.Listener get$Lambda(AbstractComposeEmailFragment abstractComposeEmailFragment, String str) {
        return new AbstractComposeEmailFragment$$Lambda$2(abstractComposeEmailFragment, str);
    }

    public static Response.Listener lambdaFactory$(AbstractComposeEmailFragment abstractComposeEmailFragment, String str) {
        return new AbstractComposeEmailFragment$$Lambda$2(abstractComposeEmailFragment, str);
    }

    @Override
    public void onResponse(Object obj) {
        // A response object of another type throws ClassCastException here, before the fragment is
        // called.
        this.arg$1._lambda$addVCardAttachments$174(this.arg$2, (UploadResponse) obj);
    }
}
