/*
 * Stand-in for VolleyPlus (dev.dworks.libs:volleyplus), which no registry serves: only the members
 * this project calls.
 */
package com.android.volley.toolbox;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.TimeoutError;
import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Sends through a HurlStack. A timeout, 401 or 403 is retried as the request's retry policy
 * allows (ending in TimeoutError / AuthFailureError); another status outside 2xx is a VolleyError
 * carrying the reply; no connection is a VolleyError with the IOException as cause.
 */
public class BasicNetwork implements Network {

    private final HurlStack httpStack;

    public BasicNetwork(HurlStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            NetworkResponse response;
            try {
                response = httpStack.performRequest(request);
            } catch (SocketTimeoutException e) {
                request.addMarker("socket-timeout-retry");
                request.getRetryPolicy().retry(new TimeoutError());
                continue;
            } catch (IOException e) {
                throw new VolleyError(e);
            }
            if (response.statusCode >= 200 && response.statusCode < 300) {
                return response;
            }
            if (response.statusCode != 401 && response.statusCode != 403) {
                throw new VolleyError(response);
            }
            request.addMarker("auth-retry");
            request.getRetryPolicy().retry(new AuthFailureError(response));
        }
    }
}
