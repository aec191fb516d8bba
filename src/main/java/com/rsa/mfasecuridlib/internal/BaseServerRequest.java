/*
 * Provides the shared result plumbing for network requests. A ResultListener stores the outcome
 * and releases a one-shot CountDownLatch, so a caller can block on latch until onResponse or
 * onStatusCode runs. onErrorResponse turns a Volley error into a numeric status and keeps any
 * error body as Base64 in result.label. It then reports that status through the same listener.
 * Subclasses supply the Volley request through createRequest.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.concurrent.CountDownLatch;

/**
 * General layer of implementing server data request.
 * The result is delivered through a latch so it can be awaited synchronously.
 */
public abstract class BaseServerRequest {
    private static final String LOGTAG = "com.rsa.mfasecuridlib.internal.i4";
    public static final int DEFAULT_VALUE = 0;
    public com.android.volley.Request request;
    public long timestamp = 0;
    public ResultListener callback;

    public CountDownLatch latch;
    public NetworkResult result;

    public BaseServerRequest() {
        callback = createCallback();
        latch = new CountDownLatch(1);
        result = new NetworkResult();
        // Until a callback arrives, the result carries status 4003, the same code onErrorResponse
        // gives to timeouts. Reading result before any callback therefore yields that status.
        result.setStatus(4003);
    }

    /**
     * Implemented in child class. Creates the request using provided attributes.
     *
     * @return the request
     */
    public abstract com.android.volley.Request createRequest();

    public final ResultListener createCallback() {
        return new ResultListener() {
            @Override
            public void onResponse(NetworkResult response) {
                // Replaces the whole result object, which drops the default status and any label
                // set earlier.
                BaseServerRequest.this.result = response;
                latch.countDown();
            }

            @Override
            public void onStatusCode(int status) {
                // Only the status field changes here, so a label stored by onErrorResponse
                // survives.
                result.status = status;
                latch.countDown();
            }
        };
    }

    public void onErrorResponse(com.android.volley.VolleyError error) {
        int code;
        LogHelper.logError(LOGTAG, "error response: " + error.getMessage(), error);
        if (error instanceof com.android.volley.NoConnectionError) {
            LogHelper.logVerbose(LOGTAG, "no connection error: ");
            // The cause is classified by matching its toString text. An SSL-package exception maps
            // to 4001 and an UnknownHostException to 4013. Anything else, including a null cause,
            // maps to 4002.
            if (error.getCause() != null && error.getCause().toString().contains("javax.net.ssl.")) {
                LogHelper.logWarn(LOGTAG,  "device connected to insecure network.");
                code = 4001;
            } else if (error.getCause() != null && error.getCause().toString().contains("java.net.UnknownHostException")) {
                LogHelper.logWarn(LOGTAG,  "network unknown host failure.");
                code = 4013;
            } else {
                LogHelper.logWarn(LOGTAG,  "device not connected to internet.");
                code = 4002;
            }
        } else if (error instanceof com.android.volley.TimeoutError || error instanceof com.android.volley.NetworkError) {
            LogHelper.logWarn(LOGTAG,  "network timeout error.");
            code = 4003;
        } else {
            LogHelper.logWarn(LOGTAG, "network error.");
            code = 4004;
        }

        // The body is stored before onStatusCode releases the latch, so a waiting thread sees the
        // label together with the status.
        if (error.networkResponse != null) {
            byte[] data = error.networkResponse.data;
            if (data != null) {
                String responseStr = Base64Encoder.encode(data);
                result.label = responseStr;
                LogHelper.logVerbose(LOGTAG, "onErrorResponse", "received server response", "data: " + responseStr);
            }
        }
        callback.onStatusCode(code);
    }
}
