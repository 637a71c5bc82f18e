/*
 * Adapts Volley error callbacks to the project's listener interfaces: each error is logged under
 * this class's tag and then passed to the wrapped listener's onError.
 */
package com.ralsalio.data;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.log.Logger;

public class ErrorResponseWrapper<R> implements Response.ErrorListener {

    private static final String TAG = ErrorResponseWrapper.class.getName();
    private final OnDataRetrievedListener<R> onDataListRetrievedListener;

    /**
     * The list listener is wrapped in an adapter whose success method does nothing, since this
     * class only reports errors.
     */
    public ErrorResponseWrapper(final OnDataListRetrievedListener<R> onDataListRetrievedListener) {
        this(new OnDataRetrievedListener<R>() {
            @Override
            public void onDataRetrieved(R data) {
            }

            @Override
            public void onError(Exception e) {
                onDataListRetrievedListener.onError(e);
            }
        });
    }

    public ErrorResponseWrapper(OnDataRetrievedListener<R> onDataRetrievedListener) {
        this.onDataListRetrievedListener = onDataRetrievedListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.e(TAG, "refresh onErrorResponse", error);
        onDataListRetrievedListener.onError(error);
    }


}
