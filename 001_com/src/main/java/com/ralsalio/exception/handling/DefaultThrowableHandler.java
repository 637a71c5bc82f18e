/*
 * Reports a throwable through two requests made by one crash report service: a crash-report post
 * and a crash-report mail. A local listener counts the answers from both, success and error alike.
 * Once the count reaches two, it calls the caller's listener, which may be null. The caller is
 * never told which request failed.
 */
package com.ralsalio.exception.handling;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.ralsalio.email.rest.entity.SendMailResponse;
import com.ralsalio.exception.handling.server.CrashReportWebService;
import com.ralsalio.log.Logger;
import com.ralsalio.rest.common.DefaultServerJsonResponse;

public class DefaultThrowableHandler {

    /**
     * There is one service per handler, so the repeated-trace check kept inside it applies only to
     * throwables passed through this handler.
     */
    private final CrashReportWebService crashReportWebService;
    private static final String TAG = DefaultThrowableHandler.class.getName();

    public DefaultThrowableHandler(Context context) {
        this.crashReportWebService = new CrashReportWebService(context);
    }

    public void handleThrowable(Throwable throwable, final ThrowableHandledListener throwableHandledListener) {
        // Notifies the caller only after both crash report requests have finished
        final ThrowableHandledListener multipleThrowableHandledListener = new ThrowableHandledListener() {
            // This count is shared by all four response callbacks. Example: the mail succeeds (1),
            // the crash post fails (2), and the caller is notified.
            private int timesThrowableHandled = 0;

            @Override public void throwableHandled() {
                if (++timesThrowableHandled >= 2) {
                    if (throwableHandledListener != null) {
                        throwableHandledListener.throwableHandled();
                    }
                }
            }
        };
        // For a stack trace equal to the last one mailed, this call invokes its error listener at
        // once, which still counts as one of the two answers.
        crashReportWebService.sendCrashReportMail(throwable, new Response.Listener<SendMailResponse>() {
            @Override public void onResponse(SendMailResponse response) {
                Logger.d(TAG, "handleThrowable sendCrashReportMail onResponse");
                if (multipleThrowableHandledListener != null) {
                    multipleThrowableHandledListener.throwableHandled();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "handleThrowable sendCrashReportMail onErrorResponse", error);
                if (multipleThrowableHandledListener != null) {
                    multipleThrowableHandledListener.throwableHandled();
                }
            }
        });
        // This is queued whether or not the mail was skipped, so every throwable produces a
        // crash-report post.
        crashReportWebService.crashReport(throwable, new Response.Listener<DefaultServerJsonResponse>() {
            @Override public void onResponse(DefaultServerJsonResponse response) {
                Logger.d(TAG, "handleThrowable " + response);
                if (multipleThrowableHandledListener != null) {
                    multipleThrowableHandledListener.throwableHandled();
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "onErrorResponse", error);
                if (multipleThrowableHandledListener != null) {
                    multipleThrowableHandledListener.throwableHandled();
                }
            }
        });
    }

    public interface ThrowableHandledListener {
        void throwableHandled();
    }
}
