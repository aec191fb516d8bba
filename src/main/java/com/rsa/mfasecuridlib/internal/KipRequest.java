/*
 * Wraps a single Volley request that sends a byte payload with fixed SOAP and KIP content headers
 * and a caller-supplied Authorization value. The constructor builds the request, disables caching,
 * applies the shared retry policy and tags it 1. createRequest stamps the start time and hands the
 * request over. The response parser turns the raw bytes into a NetworkResult for the inherited
 * callback, and network errors go to the inherited onErrorResponse.
 */
package com.rsa.mfasecuridlib.internal;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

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

        // Arguments pass by position: path becomes the SOAPAction, token the Authorization header,
        // and udid the request URL.
        request = buildRequest(path, token, udid, payload);
        request.setShouldCache(false);
        request.setRetryPolicy(com.rsa.mfasecuridlib.internal.RetryPolicyFactory.createRetryPolicy());
        // Volley tags let a queue cancel every request carrying the same tag in one cancelAll
        // call.
        request.setTag(1);

        withRetry = isVersionEndpoint;
    }

    @Override
    public Request createRequest() {
        LogHelper.logVerbose(
                "com.rsa.mfasecuridlib.internal.y1",
                "getRequest",
                "adding request to queue",
                StringBuilderFactory.newStringBuilder("request: ").append(request.toString()).toString());
        // Set here rather than in the constructor, so the logged response time measures from
        // queueing, not from construction.
        timestamp = System.currentTimeMillis();
        return request;
    }

    public Request buildRequest(final String action, final String jwt, String url, final byte[] data) {
            return new ByteArrayRequest(url, data, null, null) {
                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<String, String>();
                    headers.put("accept", "application/jwt");
                    headers.put("SOAPAction", action);
                    headers.put("Content-Type", "application/vnd.otps.ct-kip");
                    headers.put("Accept", "application/soap+xml, application/dime, multipart/related, text/xml");
                    // The token is sent exactly as passed, with no scheme prefix added.
                    headers.put("Authorization", jwt);
                    headers.put("Connection", "close");
                    return headers;
                }

                @Override
                public VolleyError parseNetworkError(VolleyError volleyError) {
                    KipRequest.this.onErrorResponse(volleyError);
                    return volleyError;
                }

                @Override
                public Response<byte[]> parseNetworkResponse(final NetworkResponse response) {
                    final Response<byte[]> parsedResponse =
                            Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
                    if (parsedResponse.isSuccess()) {
                        final byte[] responseBytes = parsedResponse.result;
                        LogHelper.logVerbose(
                                "com.rsa.mfasecuridlib.internal.y1",
                                "response time: " + (System.currentTimeMillis() - KipRequest.this.timestamp));
                        NetworkResult result = new NetworkResult();
                        // A present body gives status 0 with the bytes. A null body gives status
                        // 4006 and no data, yet it still goes to onResponse rather than
                        // onErrorResponse.
                        if (responseBytes != null) {
                            result.status = 0;
                            result.data = responseBytes;
                        } else {
                            result.status = 4006;
                            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y1", "null response received.");
                        }
                        KipRequest.this.callback.onResponse(result);
                        return parsedResponse;
                    }
                    KipRequest.this.onErrorResponse(parsedResponse.error);
                    return parsedResponse;
                }

                @Override
                public String getBodyContentType() {
                    return "application/vnd.otps.ct-kip";
                }
            };
    }
}
