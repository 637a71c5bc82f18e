/*
 * Volley POST multipart request whose reply body is decoded to text with the charset named in the
 * response headers, then mapped by Jackson into the class given at construction. The mapped object
 * goes to the success listener, and any read or mapping failure becomes a ParseError.
 */
package com.ralsalio.rest;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class MultipartUploadRequestNew<T> extends MultiPartRequest<T> {
	private static final String TAG = "MutlipartRequest";

	private Class<T> mClass;

	private ObjectMapper objectMapper;

	private Response.Listener<T> mListener;

	/**
	 * One formatter is shared by every instance, so every date field in a reply must use the
	 * year-month-day hours:minutes:seconds pattern.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public MultipartUploadRequestNew(String url, Class<T> clazz, Response.Listener<T> listener, com.android.volley.Response.ErrorListener errorListener) {
		super(Request.Method.POST, url, listener, errorListener);
		this.mClass = clazz;
		this.mListener = listener;
		// A lone JSON value is also accepted where an array is expected, so a one-object reply
		// still maps when T is an array type.
		objectMapper = new ObjectMapper().enable(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
		objectMapper.setDateFormat(DATE_FORMAT);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result;

		try {

			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result = Response.success(objectMapper.readValue(jsonString, mClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			// Jackson's parse and mapping exceptions are IOExceptions, so malformed JSON ends here
			// as well as an unknown charset.
			Log.e(TAG, String.format("Encoding problem parsing API response. NetworkResponse:%s", response.toString()), e);
			return Response.error(new ParseError(e));
		}

		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
