/*
 * Adapts a Volley list-response listener to OnDataListRetrievedListener, forwarding each received
 * list unchanged to the wrapped listener's onDataRetrieved.
 */
package com.ralsalio.email;

import com.android.volley.Response;
import com.ralsalio.data.OnDataListRetrievedListener;

import java.util.List;

public class ResponseWrapper<E> implements Response.Listener<List<E>> {

    private final OnDataListRetrievedListener<E> listener;

    public ResponseWrapper(final OnDataListRetrievedListener<E> listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(List<E> response) {
        listener.onDataRetrieved(response);
    }
}
