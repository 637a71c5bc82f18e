/*
 * Stateless Volley error listener that sends each VolleyError to the static
 * AbstractComposeEmailFragment._lambda$addVCardAttachments$175.
 */
package com.ralsalio.ui.message;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;

final class AbstractComposeEmailFragment$$Lambda$3 implements Response.ErrorListener {
    /**
     * Created once when the class loads; lambdaFactory$ hands out this same object every time,
     * because there is no captured state to vary.
     */
    private static final AbstractComposeEmailFragment$$Lambda$3 instance = new AbstractComposeEmailFragment$$Lambda$3();

    private AbstractComposeEmailFragment$$Lambda$3() {
    }

    public static Response.ErrorListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        AbstractComposeEmailFragment._lambda$addVCardAttachments$175(volleyError);
    }
}
