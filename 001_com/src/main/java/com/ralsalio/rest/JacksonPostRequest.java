/*
 * Volley POST request that sends its parameters as a multipart body and uses Jackson to read the
 * JSON reply into the class given at construction. The constructors inject members through
 * RoboGuice, add a useGzip parameter to the caller's list and turn that list into the multipart
 * entity once; getBody then writes that entity out on each call. A reply is decoded with the
 * charset from its headers and read by this instance's ObjectMapper. On delivery it is checked for
 * a version notice before the listener runs. The queueing, sending, receiving and error logs all
 * carry the params hash code, so the lines for one request can be matched.
 */
package com.ralsalio.rest;

import android.app.Application;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.error.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.multipart.FilePart;
import com.android.volley.toolbox.multipart.MultipartEntity;
import com.android.volley.toolbox.multipart.StringPart;
import com.ralsalio.CccApplication;
import com.ralsalio.CccGeneralException;
import com.ralsalio.CommonUtils;
import com.ralsalio.appversion.VersionService;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.common.DefaultServerJsonResponse;
import com.ralsalio.util.Collections;
import com.ralsalio.util.Predicate;
import com.ralsalio.util.StringUtils;
import com.ralsalio.util.Transformer;
import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import roboguice.RoboGuice;

public class JacksonPostRequest<T> extends Request<T> {

    private static final String POST_REQUEST = "PostRequest";
    public static final String TAG = JacksonPostRequest.class.getCanonicalName();
    /**
     * Shared by all instances, and each constructor sets it on its own mapper, so dates in replies
     * must follow this pattern, with hours on a 24-hour clock.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Filled by RoboGuice in the constructors and used only when a DefaultServerJsonResponse is
     * delivered.
     */
    @Inject
    private VersionService versionService;
    /**
     * This is the caller's own list, not a copy; it also feeds the logs, the cache key and the
     * curl text.
     */
    protected final List<PostParameter> params;
    protected Response.Listener<T> mListener;
    private String logMessage = "";
    /**
     * Built once in the constructor, so later changes to params do not reach the body.
     */
    private MultipartEntity entity = new MultipartEntity();
    private ObjectMapper objectMapper;
    protected Class<T> mClass;

    /**
     * Main constructor, which the priority and retry-policy variants chain to; it is the only path
     * that logs the queueing step. A null retry policy is passed to the superclass unchanged.
     */
    public JacksonPostRequest(String url, Class<T> clazz, List<PostParameter> params, Response.Listener<T> listener, Response.ErrorListener errorListener, String logMessage, Priority priority, @Nullable RetryPolicy retryPolicy) {
        super(Method.POST, url, priority, errorListener, retryPolicy);
        this.params = params;
        // Added to the caller's list, which must therefore accept add. The parameter is sent in
        // the body and is part of the cache key, but getCurl leaves it out.
        this.params.add(new PostParameter("useGzip", "1"));

        Application application = CccApplication.getApplication();
        // Injection has to happen before any reply is delivered, because processVersioningIfNeeded
        // reads versionService.
        RoboGuice.injectMembers(application, this);
        mClass = clazz;
        mListener = listener;
        this.logMessage = logMessage;
        // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone JSON value fill a collection field as a
        // one-element collection.
        objectMapper = new ObjectMapper().enable(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        objectMapper.setDateFormat(DATE_FORMAT);
        // Runs after logMessage is set, because parts that cannot be sent are logged with it.
        buildMultipartEntity(this.params);

        logRequestSending(logMessage);
    }

    /**
     * Only this constructor applies unwrapRoot and NON_EMPTY inclusion; the others keep the mapper
     * defaults for both. The timeout is in milliseconds.
     */
    public JacksonPostRequest(String url, Class<T> clazz, List<PostParameter> params, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean unwrapRoot, int timeout, String logMessage) {
        // The given timeout replaces Volley's initial timeout, while the retry count and backoff
        // stay at Volley's defaults; this constructor always uses NORMAL priority.
        super(Method.POST, url, Priority.NORMAL, errorListener, new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RoboGuice.injectMembers(CccApplication.getApplication(), this);
        mClass = clazz;
        // Here useGzip is added before the field is assigned, with the same effect on the caller's
        // list as in the other constructor.
        params.add(new PostParameter("useGzip", "1"));
        this.params = params;
        mListener = listener;
        this.logMessage = logMessage;
        objectMapper = new ObjectMapper().enable(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        objectMapper.configure(DeserializationConfig.Feature.UNWRAP_ROOT_VALUE, unwrapRoot);
        objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_EMPTY);
        objectMapper.setDateFormat(DATE_FORMAT);
        buildMultipartEntity(params);
    }

    public JacksonPostRequest(String url, Class<T> clazz, List<PostParameter> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, clazz, params, listener, errorListener, Priority.NORMAL);
    }

    public JacksonPostRequest(String url, Class<T> clazz, List<PostParameter> params, Response.Listener<T> listener, Response.ErrorListener errorListener, Priority priority) {
        this(url, clazz, params, listener, errorListener, priority, null);
    }

    public JacksonPostRequest(String url, Class<T> clazz, List<PostParameter> params, Response.Listener<T> listener, Response.ErrorListener errorListener, Priority priority, @Nullable RetryPolicy retryPolicy) {
        this(url, clazz, params, listener, errorListener, "", priority, retryPolicy);
    }

    @Override
    public String getCacheKey() {
        // Requests are cached by URL and parameter text, so two URLs with equal params keep
        // apart.
        return getUrl() + params.toString();
    }

    protected void logRequestSending(String logMessage) {
        // The params hash code tags this request, so this line can be matched with the later
        // Sending and Recieving lines.
        Logger.i(TAG, POST_REQUEST + ".Queueing " + params.hashCode());
        Logger.d(TAG, createLogMessage("Queueing", null));
    }


    public JacksonPostRequest(String url, Class<T> clazz, List<PostParameter> params, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean unwrapRoot, int timeout) {
        this(url, clazz, params, listener, errorListener, unwrapRoot, timeout, "");
    }

    public JacksonPostRequest(String url, Class<T> clazz, List<PostParameter> params, Response.Listener<T> listener, Response.ErrorListener errorListener, int timeout) {
        this(url, clazz, params, listener, errorListener, false, timeout);
    }

    /**
     * Parameters with null values are skipped and not logged.
     */
    private void buildMultipartEntity(List<PostParameter> params) {
        try {
            if (params != null) {
                for (PostParameter parameter : params) {
                    if (parameter.getValue() != null) {
                        // Class checks are exact, so a subclass of File does not match. Any value
                        // that is not File, String, Integer, Double, Long or Boolean is only logged
                        // and never sent.
                        if (parameter.getValue().getClass() == File.class) {
                            File file = (File) parameter.getValue();
                            // The file's own name is sent as the filename and also selects the
                            // MIME type.
                            entity.addPart(new FilePart(parameter.getName(), file, file.getName(),
                                    CommonUtils.getMimeType(file.getName())));
                        }
                        else if (parameter.getValue().getClass() == String.class) {
                            entity.addPart(new StringPart(parameter.getName(),(String) parameter.getValue(), "UTF-8"));
                        }
                        else if (parameter.getValue().getClass() == Integer.class
                                || parameter.getValue().getClass() == Double.class
                                || parameter.getValue().getClass() == Long.class
                                || parameter.getValue().getClass() == Boolean.class) {
                            // Example: Integer 42 becomes the part text "42" and Boolean true
                            // becomes "true". Unlike String parts, these are given no charset.
                            entity.addPart(new StringPart(parameter.getName(), "" + parameter.getValue()));
                        }
                        else {
                            Log.e(TAG, logMessage + " " + parameter.getName() + " " + parameter.getValue() + " not sent");
                        }
                    }
                }
            }
            Logger.d(TAG, "entity = " + entity);

        } catch (Exception e) {
            // A failure stops adding parts, but the request is still built with the parts added so
            // far.
            Logger.e(TAG, "BUILD MULTIPART ENTITY", e);
        }
    }


    @Override
    public String getBodyContentType() {
        // Taken from the same multipart entity that getBody writes, so header and body agree.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // The whole body is built in memory. If writing fails, the bytes written so far, possibly
        // none, are returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Starts empty so the error log below has a value when decoding fails.
        String json = "";
        try {
            json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, createLogMessage("Error", json));
            return Response.error(new ParseError(e));
        }
        // Decoding and mapping are separate steps; the two-argument overload receives the text
        // already decoded here.
        return parseNetworkResponse(response, json);
    }

    protected Response<T> parseNetworkResponse(NetworkResponse response, String json) {
        Response<T> result;
        try {
            Logger.i(TAG, createLogMessage("Recieving", json));

            // Jackson parse and mapping failures are IOExceptions, so they end up in the catch
            // below as a ParseError.
            T jsonEntity = objectMapper.readValue(json, mClass);
            // The cache headers of the reply decide how Volley caches the parsed entity.
            result = Response.success(jsonEntity, HttpHeaderParser.parseCacheHeaders(response));

        } catch (IOException e) {
            Logger.e(TAG, createLogMessage("Error", json));
            // The ParseError wraps a CccGeneralException whose message holds the full log text:
            // url, params and the raw JSON.
            result = Response.error(new ParseError(new CccGeneralException(createLogMessage("Error", json), e)));
        }
        return result;
    }


    @Nonnull
    public String createLogMessage(String stage, @Nullable String json) {
        // Uses this request's logMessage, params and URL.
        return createLogMessage(stage, json, logMessage, POST_REQUEST, params, getUrl());
    }

    @Nonnull
    public static String createLogMessage(String stage, @Nullable String json, String logMessage, String request, List<PostParameter> params, String url) {
        // Example: with an empty logMessage, stage Sending and null json, the text starts with
        // "PostRequest.Sending for: " and the params hash code, followed by the curl, url and
        // params lines. A non-null json adds a final json line.
        return logMessage + request + "." + stage + " for: " + params.hashCode() + "\ncurl = " + getCurl(url, params) + " " + "\nurl = " + url + "\nparams = " + params + (json == null ? "" : "\njson = " + json);
    }

    protected static String getCurl(String url, List<PostParameter> params) {

        // Example: params a=1, useGzip=1 and b=x give curl -X POST -d "a=1&b=x" followed by the
        // url. Values are written as they are, with no URL encoding, and a File value shows as its
        // string form.
        String stringParams = StringUtils.join(Collections.transform(Collections.filter(params, new Predicate<PostParameter>() {
            @Override
            public boolean apply(PostParameter obj) {
                return !"useGzip".equals(obj.getName());
            }
        }), new Transformer<PostParameter, String>() {
            @Override
            public String transform(PostParameter object) {
                return object.getName() + "=" + object.getValue();
            }
        }), "&");
        return "curl -X POST -d \"" + stringParams + "\" " + url;
    }

    @Override
    protected void deliverResponse(T response) {
        // The version check runs first, so the listener only sees the reply after any notice has
        // been raised.
        processVersioningIfNeeded(response);
        mListener.onResponse(response);
    }

    @Override
    public void addMarker(String tag) {
        // Every marker is logged at verbose level, with the params.
        Logger.v(TAG, "marker {0} {1}", tag, params);
        super.addMarker(tag);
        // Volley adds this marker when a network dispatcher takes the request from its queue, so
        // this logs the actual send.
        if ("network-queue-take".equals(tag)) {
            Logger.i(TAG, POST_REQUEST + ".Sending " + params.hashCode());
            Logger.d(TAG, createLogMessage("Sending", null));
        }
    }

    private void processVersioningIfNeeded(T response) {
        // Only replies that are DefaultServerJsonResponse instances are checked; other types skip
        // the version service.
        if (response instanceof DefaultServerJsonResponse) {
            Application application = CccApplication.getApplication();
            // With no application available, the notice is skipped without a log line.
            if (application != null) {
                versionService.ifRequiredNewVersionShowNotification(application, (DefaultServerJsonResponse) response);
            }
        }
    }

    @Override
    public String toString() {
        // Shows only params, leaving out the URL and the target class.
        return "JacksonPostRequest{" +
                "params=" + params +
                '}';
    }
}
