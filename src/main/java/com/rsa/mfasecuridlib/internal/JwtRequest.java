/*
 * Wraps one prebuilt Volley byte-array request that posts a JWT, asks for a JWT back and names the
 * subdomain in a header. Volley listeners are passed as null; the overridden parse hooks drive
 * this object's own callback and onErrorResponse instead. createRequest() hands the request over
 * and stamps the start time used later to log the response time.
 */
package com.rsa.mfasecuridlib.internal;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a JWT body to the server and hands the raw JWT reply to the response listener as a
 * NetworkResult.
 */
public class JwtRequest extends BaseServerRequest {

    public JwtRequest(String subdomain, String url, byte[] jwt) {
        request = createRequest(subdomain, url, jwt);
        // Each request is sent fresh: caching is off, retries follow the factory policy, and tag 1
        // is what Volley matches when cancelling requests by tag.
        request.setShouldCache(false);
        request.setRetryPolicy(RetryPolicyFactory.createRetryPolicy());
        request.setTag(1);
    }

    @Override
    public Request createRequest() {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k4", "getRequest","adding request to queue", "request: " + request.toString());
        // The time is taken when the request is handed out, so the logged duration runs from that
        // moment to response parsing.
        timestamp = System.currentTimeMillis();
        return request;
    }

    public Request createRequest(final String subdomain, String url, byte[] config) {
        return (new ByteArrayRequest(url, config, null, null) {
            /**
             * @see ByteArrayRequest#getBodyContentType()
             */
            @Override
            public String getBodyContentType() {
                return "application/jwt";
            }

            /**
             * @return - request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("accept", "application/jwt");
                headers.put("NGX-Subdomain", subdomain);
                return headers;
            }

            /**
             * Reports the network error and returns it unchanged.
             *
             * @param volleyError {@link VolleyError}
             */
            @Override
            public VolleyError parseNetworkError(VolleyError volleyError) {
                JwtRequest.this.onErrorResponse(volleyError);
                return volleyError;
            }

            @Override
            public Response<byte[]> parseNetworkResponse(NetworkResponse networkResponse) {
                // Every response is wrapped as a success with cache headers parsed from it; the
                // JWT bytes are passed on as they are in result.data.
                Response<byte[]> parsedResponse = Response.success(networkResponse.data,
                        HttpHeaderParser.parseCacheHeaders(networkResponse));
                if (parsedResponse.isSuccess()) {
                    byte[] body = parsedResponse.result;
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k4", " response time: "
                            + (System.currentTimeMillis() - JwtRequest.this.timestamp));
                    NetworkResult result = new NetworkResult();
                    if (body != null) {
                        // Status 0 marks a received body and 4006 a missing one; the callback is
                        // called from this parse hook, so it runs on Volley's network thread
                        // rather than its delivery thread.
                        result.status = 0;
                        result.data = body;
                    } else {
                        result.status = 4006;
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k4", "null response received.");
                    }
                    JwtRequest.this.callback.onResponse(result);
                }
                else {
                    JwtRequest.this.onErrorResponse(parsedResponse.error);
                }

                return parsedResponse;
            }
        });
    }
}
