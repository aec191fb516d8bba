package com.rsa.mfasecuridlib.internal;

import com.raltevo.android.vhbuildertools.e3.k;
import com.raltevo.android.vhbuildertools.e3.n;
import com.raltevo.android.vhbuildertools.e3.p;
import com.raltevo.android.vhbuildertools.e3.u;

import java.util.HashMap;
import java.util.Map;

public class KipRequest extends BaseServerRequest {
    public final boolean withRetry;

    public KipRequest(
            final String path,
            final String token,
            String udid,
            final byte[] payload,
            boolean isVersionEndpoint) {
        super();

        // The arguments land in a different order: udid becomes the request URL, path becomes the
        // SOAPAction header, and token becomes the Authorization header.
        requestQueue = buildRequest(path, token, udid, payload);
        // Caching is switched off, so every call reaches the server.
        requestQueue.setShouldCache(false);
        requestQueue.setRetryPolicy(com.rsa.mfasecuridlib.internal.RetryPolicyFactory.createRetryPolicy());
        requestQueue.setTag(1);

        withRetry = isVersionEndpoint;
    }

    @Override
    public n createRequest() {
        LogHelper.logVerbose(
                "com.rsa.mfasecuridlib.internal.y1",
                "getRequest",
                "adding request to queue",
                StringBuilderFactory.newStringBuilder("request: ").append(requestQueue.toString()).toString());
        // Marks the send time, which the response handler uses to log how long the reply took.
        timestamp = System.currentTimeMillis();
        return requestQueue;
    }

    public n buildRequest(final String action, final String jwt, String url, final byte[] data) {
            return new ByteArrayRequest(url, data, null, null) {
                @Override
                public Map<String, String> getHeaders() {
                    // HashMap keys are case-sensitive, so "accept" and "Accept" are kept as two
                    // separate entries.
                    final Map<String, String> headers = new HashMap<String, String>();
                    headers.put("accept", "application/jwt");
                    headers.put("SOAPAction", action);
                    headers.put("Content-Type", "application/vnd.otps.ct-kip");
                    headers.put("Accept", "application/soap+xml, application/dime, multipart/related, text/xml");
                    headers.put("Authorization", jwt);
                    headers.put("Connection", "close");
                    return headers;
                }

                @Override
                public u parseNetworkError(u volleyError) {
                    // Errors are reported to onErrorResponse and returned unchanged.
                    KipRequest.this.onErrorResponse(volleyError);
                    return volleyError;
                }

                @Override
                public p<byte[]> parseNetworkResponse(final k response) {
                    final p<byte[]> parsedResponse =
                            p.c(response.b, com.raltevo.android.vhbuildertools.f3.e.e(response));
                    if (parsedResponse.b()) {
                        final byte[] responseBytes = parsedResponse.a;
                        LogHelper.logVerbose(
                                "com.rsa.mfasecuridlib.internal.y1",
                                "response time: " + (System.currentTimeMillis() - KipRequest.this.timestamp));
                        NetworkResult result = new NetworkResult();
                        // A missing body still reaches the listener, with status 4006 in place of
                        // data.
                        if (responseBytes != null) {
                            result.status = 0;
                            result.data = responseBytes;
                        } else {
                            result.status = 4006;
                            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y1", "null response received.");
                        }
                        KipRequest.this.listener.onResult(result);
                        return parsedResponse;
                    }
                    // On the other branch, the listener is not called. The error carried by the
                    // parsed response goes to onErrorResponse.
                    KipRequest.this.onErrorResponse(parsedResponse.c);
                    return parsedResponse;
                }

                @Override
                public String getBodyContentType() {
                    return "application/vnd.otps.ct-kip";
                }
            };
    }
}
