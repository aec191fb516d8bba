package com.rsa.mfasecuridlib.internal;

import com.raltevo.android.vhbuildertools.e3.k;
import com.raltevo.android.vhbuildertools.e3.n;
import com.raltevo.android.vhbuildertools.e3.p;
import com.raltevo.android.vhbuildertools.e3.u;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a JWT body to the server and hands the raw JWT reply to the response listener as a
 * ResponseResult.
 */
public class JwtRequest extends BaseServerRequest {

    public JwtRequest(String subdomain, String url, byte[] jwt) {
        requestQueue = createRequest(subdomain, url, jwt);
        requestQueue.setShouldCache(false);
        requestQueue.setRetryPolicy(RetryPolicyFactory.createRetryPolicy());
        // Responses are not cached, so each send reaches the server.
        requestQueue.setTag(1);
    }

    @Override
    public n getRequest() {
        LogHelper.logDetail("com.rsa.mfasecuridlib.internal.k4", "getRequest","adding request to queue", "request: " + requestQueue.toString());
        // The send time is recorded here, and the response time logged in parseNetworkResponse is
        // measured from it.
        timestamp = System.currentTimeMillis();
        return requestQueue;
    }

    public n createRequest(final String subdomain, String url, byte[] config) {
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
                // The subdomain given to the constructor goes out as a header on every send.
                headers.put("NGX-Subdomain", subdomain);
                return headers;
            }

            /**
             * Reports the network error and returns it unchanged.
             *
             * @param volleyError {@link u}
             */
            @Override
            public u parseNetworkError(u volleyError) {
                JwtRequest.this.onErrorResponse(volleyError);
                return volleyError;
            }

            @Override
            public p<byte[]> parseNetworkResponse(k networkResponse) {
                p<byte[]> parsedResponse = com.raltevo.android.vhbuildertools.e3.p.c(networkResponse.b,
                        com.raltevo.android.vhbuildertools.f3.e.e(networkResponse));
                if (parsedResponse.b()) {
                    byte[] body = parsedResponse.a;
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k4", " response time: "
                            + (System.currentTimeMillis() - JwtRequest.this.timestamp));
                    ResponseResult result = new ResponseResult();
                    // A successful reply without a body is passed on as result code 4006, not as
                    // an error. Code 0 means the body is in data.
                    if (body != null) {
                        result.resultCode = 0;
                        result.data = body;
                    } else {
                        result.resultCode = 4006;
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k4", "null response received.");
                    }
                    JwtRequest.this.responseListener.onResponse(result);
                }
                else {
                    // A failed parse goes to onErrorResponse, so the listener's onResponse only
                    // sees successful replies.
                    JwtRequest.this.onErrorResponse(parsedResponse.c);
                }

                return parsedResponse;
            }
        });
    }
}
