/*
 * Builds a Volley GET whose reply body is decoded with the response charset and mapped by a
 * configured Jackson ObjectMapper into mClass on Volley's worker thread. Volley then delivers the
 * object to the listener. Decoding failures and mapping failures both become ParseError results
 * for the error listener.
 */
package com.ralsalio.rest;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralsalio.CccGeneralException;
import com.ralsalio.log.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A Volley GET that reads the reply into mClass with Jackson.
 */
public class JacksonGetRequest<T> extends Request<T> {

    private static final String TAG = JacksonGetRequest.class.getCanonicalName();
    private final Response.Listener<T> mListener;
    private final Class<T> mClass;
    private final ObjectMapper objectMapper;

    public JacksonGetRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, clazz, listener, errorListener, false);
    }

    public JacksonGetRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean unwrapRoot) {
        // When no format is given, dates are parsed with the same format JacksonPostRequest uses.
        this(url, clazz, listener, errorListener, unwrapRoot, JacksonPostRequest.DATE_FORMAT);
    }

    public JacksonGetRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean unwrapRoot, SimpleDateFormat sdf) {
        super(Method.GET, url, errorListener);
        mClass = clazz;
        mListener = listener;
        // Same mapper settings as JacksonPostRequest: a lone JSON value may fill an array field.
        objectMapper = new ObjectMapper().enable(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        // When true, Jackson strips the single outer wrapper object before mapping the content
        // into mClass.
        objectMapper.configure(DeserializationConfig.Feature.UNWRAP_ROOT_VALUE, unwrapRoot);
        objectMapper.setDateFormat(sdf);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String json;
        try {
            // The charset comes from the Content-Type header; Volley's parseCharset falls back to
            // ISO-8859-1 when none is given.
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "Encoding problem for url = " + getUrl());
            return Response.error(new ParseError(e));
        }
        try {
            // The cache headers are parsed so that Volley can cache the entry.
            return Response.success(objectMapper.readValue(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            Logger.e(TAG, "Error parsing url = " + getUrl() + "\njson = " + json);
            return Response.error(new ParseError(new CccGeneralException("GetRequest.Error for url = " + getUrl() + "\njson = " + json, e)));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on its delivery thread for successful parses only.
        mListener.onResponse(response);
    }
}
