/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A request whose body is multipart/form-data; subclasses parse the reply. Success goes to the
 * listener. (The library's methods to add fields and files are left out: this project adds none,
 * so the body is an empty form.)
 */
public abstract class MultiPartRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;
    private final MultipartEntity entity = new MultipartEntity();

    public MultiPartRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, Priority.NORMAL, errorListener, null);
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            entity.writeTo(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
