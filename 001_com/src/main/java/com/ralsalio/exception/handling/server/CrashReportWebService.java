/*
 * Sends crash details to a remote web service through a Volley request queue owned by the
 * instance. crashReport posts device info plus the stack trace on every call, while
 * sendCrashReportMail builds a sendMail request with createEmailParams. That builder remembers the
 * last mailed stack trace, so the same trace twice in a row is mailed only once per instance, and
 * the error listener is told instead. Results reach callers only through the listeners passed in.
 */
package com.ralsalio.exception.handling.server;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralsalio.email.rest.entity.SendMailResponse;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.JacksonPostRequest;
import com.ralsalio.rest.PostParameter;
import com.ralsalio.rest.common.DefaultServerJsonResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrashReportWebService {

    private static final String TAG = CrashReportWebService.class.getSimpleName();
    private RequestQueue requestQueue;
    private static final String CRASH_REPORTING_SEND_FROM_ACCOUNT_ID = "YOUR_ACCOUNT_ID";
    private static final String CRASH_REPORTING_SEND_FROM_ACCOUNT_MAILBOX_IDCCAA =
            "YOUR_MAILBOX_IDCCAA";
    private static final String CRASH_REPORTING_SEND_TO_ACCOUNT = "crash.reports@mailbox.example";
    /**
     * Null until the first mail is built; only createEmailParams and the public setter change it.
     */
    private String lastCrashStackTrace;

    public CrashReportWebService(Context applicationContext) {
        // Each instance creates and starts its own queue, and requests run asynchronously once
        // added.
        this.requestQueue = Volley.newRequestQueue(applicationContext);
    }

    public void crashReport(Throwable throwable, Response.Listener<DefaultServerJsonResponse> successListener,
            Response.ErrorListener errorListener) {
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("bundleName", "Android"));
        // The body is the device line, a space, a newline, then the full printed stack trace
        // including causes.
        params.add(new PostParameter("body",
                getDeviceAndClientInfoString() + " " + "\n" + throwableToStacktraceString(throwable)));
        JacksonPostRequest<DefaultServerJsonResponse> jacksonPostRequest =
                new JacksonPostRequest<DefaultServerJsonResponse>(
                        "https://wsdl.mailservice.example/app_1_0/crashReport.cfm",
                        DefaultServerJsonResponse.class,
                        params,
                        successListener,
                        errorListener);

        Logger.i(TAG, jacksonPostRequest.toString());
        requestQueue.add(jacksonPostRequest);
    }

    private String getDeviceAndClientInfoString() {
        // Example output: "SDK : 28, DEVICE : d, MODEL : m, PRODUCT : p", with the values read
        // from the running device's build fields.
        return "SDK : " + Build.VERSION.SDK
                + ", DEVICE : " + Build.DEVICE
                + ", MODEL : " + Build.MODEL
                + ", PRODUCT : " + Build.PRODUCT;
    }

    private String throwableToStacktraceString(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // printStackTrace writes the trace and its cause chain into the string writer, which is
        // then read back whole.
        throwable.printStackTrace(printWriter);
        return writer.toString();
    }

    /**
     * throwable must not be null, because its message and stack trace are read while the
     * parameters are built.
     */
    public void sendCrashReportMail(
            Throwable throwable,
            Response.Listener<SendMailResponse> successListener,
            Response.ErrorListener errorListener) {
        List<PostParameter> params = createEmailParams(throwable);
        // A null list means a repeated stack trace. No request is queued, and the error listener
        // is called instead.
        if (params != null) {
            JacksonPostRequest<SendMailResponse> sendMailResponseJacksonPostRequest =
                    new JacksonPostRequest<SendMailResponse>(
                            "https://wsdl.mailservice.example/app_1_0/service.cfm",
                            SendMailResponse.class,
                            params,
                            successListener,
                            errorListener
                    );
            requestQueue.add(sendMailResponseJacksonPostRequest);
        } else if (errorListener != null) {
            errorListener.onErrorResponse(new VolleyError("Repeated crash report not sent"));
        }
    }

    // Returns null when the stack trace equals the last reported one, so it is not mailed again
    private List<PostParameter> createEmailParams(Throwable throwable) {
        List<PostParameter> params = new ArrayList<PostParameter>();
        params.add(new PostParameter("method", "sendMail"));
        params.add(new PostParameter("id", CRASH_REPORTING_SEND_FROM_ACCOUNT_ID));
        params.add(new PostParameter("idccaa", CRASH_REPORTING_SEND_FROM_ACCOUNT_MAILBOX_IDCCAA));
        params.add(new PostParameter("to", CRASH_REPORTING_SEND_TO_ACCOUNT));
        params.add(new PostParameter("isDraft", Integer.valueOf(0)));
        params.add(new PostParameter("waitingTime", Integer.valueOf(0)));
        // A null message is appended as the text null by string concatenation.
        params.add(new PostParameter("subject",
                " Crash report " + getDeviceAndClientInfoString()
                        + " " + new Date().toGMTString()
                        + " : " + throwable.getMessage()));
        String stackTraceString = throwableToStacktraceString(throwable);
        String lastCrashStackTrace = getLastCrashStackTrace();
        // A null or empty remembered trace never matches, so the first crash is always mailed.
        // Example: crash A is mailed and remembered, a second A gets null, then crash B is mailed
        // and replaces A.
        if (!TextUtils.isEmpty(lastCrashStackTrace) && lastCrashStackTrace.equals(stackTraceString)) {
            params = null;
        } else {
            params.add(new PostParameter("Body", stackTraceString));
            // The trace is remembered as soon as the parameters are built, before any response, so
            // the same trace is skipped next time even if this mail fails.
            setLastCrashStackTrace(stackTraceString);

            params.add(new PostParameter("html", Integer.valueOf(0)));
        }
        return params;
    }

    public String getLastCrashStackTrace() {
        return lastCrashStackTrace;
    }

    /**
     * Setting null or an empty string turns off the repeat check until the next mail is built.
     */
    public void setLastCrashStackTrace(String lastCrashStackTrace) {
        this.lastCrashStackTrace = lastCrashStackTrace;
    }
}
