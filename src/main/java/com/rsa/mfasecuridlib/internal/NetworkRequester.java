/*
 * Wraps one Volley request for a URL in a BaseServerRequest. The constructor picks a byte, string
 * or JSON request, and createRequest stamps the start time and hands the request over. Each
 * request's parseNetworkResponse override then turns the body into a NetworkResult for callback.
 * The listener arguments given to the Volley constructors are null, so results and errors reach
 * callback only through these overrides and parseNetworkError. The timestamp set in createRequest
 * is shared with the response handlers, which report elapsed time from it.
 */
package com.rsa.mfasecuridlib.internal;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a network request for a URL and reports its result to the listener.
 */
public class NetworkRequester extends BaseServerRequest {
    /**
     * This matches Volley's GET value, and each Volley constructor in this class is given 0, so
     * every request is sent as GET whatever method is passed in.
     */
    public static final int METHOD_GET = 0;

    /**
     * The factory methods read this field while building the request, so both constructors set it
     * first; changing it later only changes the URL shown in the response-time logs.
     */
    public String url;

    /**
     * Creates a JSON request for the given URL.
     * @param url request URL
     */
    public NetworkRequester(String url) {
        this.url = url;
        request = createJsonRequest();
    }

    // the type decides between a string, a byte and a JSON request
    public NetworkRequester(int method, String url) {
        this.url = url;
        // When IntHelper.isSame matches the method with 2 a string request is built, and with 3 a
        // byte request; METHOD_GET and any other value give JSON. For method 3: it is not GET and
        // does not match 2, so the outer test holds; it does match 3, so the inner test fails and
        // createByteRequest runs.
        request = (method == METHOD_GET || !IntHelper.isSame(method, 2)) ?
                (method == METHOD_GET || !IntHelper.isSame(method, 3)) ?
                        createJsonRequest() : createByteRequest() : createStringRequest();
    }

    @Override
    public com.android.volley.Request createRequest() {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j4","getRequest", "Adding request to queue",
                "request: " + request.toString());
        // This is the start point for the elapsed time in each NetworkResult; a response handled
        // before this runs would be measured from whatever timestamp held before.
        timestamp = System.currentTimeMillis();
        return request;
    }

    public final com.android.volley.Request createByteRequest() {
        // In the byte variant, Response.success is built straight from the raw body with no
        // parsing step, and the bytes are passed to onByteResponse.
        com.android.volley.Request<byte[]> request = new ByteArrayRequest(0,
                url, null, null, null) {
            @Override
            public com.android.volley.Response<byte[]> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                com.android.volley.Response<byte[]> r =
                        com.android.volley.Response.success(response.data, com.android.volley.toolbox.HttpHeaderParser
                                .parseCacheHeaders(response));
                if (r.isSuccess()) {
                    onByteResponse(r.result);
                } else {
                    onErrorResponse(r.error);
                }
                return r;
            }

            @Override
            public com.android.volley.VolleyError parseNetworkError(com.android.volley.VolleyError error) {
                // Network errors bypass parseNetworkResponse and go straight to the error
                // callback; the error is returned unchanged so Volley can finish its own handling.
                onErrorResponse(error);
                return error;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(RetryPolicyFactory.createRetryPolicy());
        // All requests from this class share tag 1, so cancelling that tag on a Volley queue
        // cancels them together.
        request.setTag(1);
        return request;
    }

    public final com.android.volley.Request createJsonRequest() {
        com.android.volley.Request<JSONObject> request = new com.android.volley.toolbox.JsonObjectRequest(0,
                url, null, null, null) {
            @Override
            public com.android.volley.Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                com.android.volley.Response<JSONObject> r;
                try {
                    // The body is decoded with the charset from the response headers. An
                    // unsupported charset raises UnsupportedEncodingException and invalid JSON
                    // raises JSONException; each becomes a ParseError routed to onErrorResponse.
                    String result = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j4",
                            "parseNetworkResponse", "parse network response", "response: " + result);
                    JSONObject responseJSON = new JSONObject(result);
                    r = com.android.volley.Response.success(responseJSON,
                            buildCacheEntry(NetworkRequester.this, response));
                } catch (UnsupportedEncodingException e) {
                    r = com.android.volley.Response.error(new com.android.volley.ParseError(e));
                } catch (JSONException je) {
                    r = com.android.volley.Response.error(new com.android.volley.ParseError(je));
                }

                if (r.isSuccess()) {
                    onJsonResponse(r.result);
                } else {
                    onErrorResponse(r.error);
                }
                return r;
            }

            @Override
            public com.android.volley.VolleyError parseNetworkError(com.android.volley.VolleyError error) {
                onErrorResponse(error);
                return error;
            }

        };
        request.setShouldCache(false);
        request.setRetryPolicy(RetryPolicyFactory.createRetryPolicy());
        request.setTag(1);
        return request;
    }

    public final com.android.volley.Request createStringRequest() {
        com.android.volley.Request<String> request = new com.android.volley.toolbox.StringRequest(0,
                url, null, null) {
            @Override
            public com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                String charset;
                com.android.volley.Response<String> r;
                try {
                    charset = com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers);
                    // Only an unsupported charset can fail here; any decodable body, including an
                    // empty one, becomes a success and is judged in onStringResponse.
                    r = com.android.volley.Response.success(new String(response.data, charset),
                            buildCacheEntry(NetworkRequester.this, response));
                } catch (UnsupportedEncodingException e) {
                    r = com.android.volley.Response.error(new com.android.volley.ParseError(e));
                }
                if (r.isSuccess()) {
                    onStringResponse(r.result);
                } else {
                    onErrorResponse(r.error);
                }
                return r;
            }

            @Override
            public com.android.volley.VolleyError parseNetworkError(com.android.volley.VolleyError error) {
                onErrorResponse(error);
                return error;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(RetryPolicyFactory.createRetryPolicy());
        request.setTag(1);
        return request;
    }

    private void onByteResponse(byte[] data) {
        // Elapsed time is counted in milliseconds since createRequest. For example, a start of
        // 10,000 and an arrival at 10,350 give 350, so result.timestamp holds a duration, not a
        // clock time.
        long elapsed = System.currentTimeMillis() - timestamp;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j4", url + " response time: " + elapsed);
        NetworkResult result = new NetworkResult();
        result.timestamp = elapsed;
        // A non-null body gives status 0 with the bytes; otherwise the status is 4006 and data is
        // left unset. Callback is called in both cases.
        if (data != null) {
            result.status = 0;
            result.data = data;
        } else {
            result.status = 4006;
        }
        callback.onResponse(result);
    }

    private void onJsonResponse(JSONObject json) {
        long elapsed = System.currentTimeMillis() - timestamp;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j4", url + " response time: " + elapsed);
        NetworkResult result = new NetworkResult();
        result.timestamp = elapsed;
        // The JSON is stored as its string form in label, not as the object.
        if (json != null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j4", "onJsonResponse", "json response received",
                    "response: " + json.toString());
            result.status = 0;
            result.label = json.toString();
        } else {
            result.status = 4006;
        }
        callback.onResponse(result);
    }

    private void onStringResponse(String text) {
        long elapsed = System.currentTimeMillis() - timestamp;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j4", url + " response time: " + elapsed);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j4", "onStringResponse", "response received",
                "response: " + text);
        NetworkResult result = new NetworkResult();
        result.timestamp = elapsed;
        // TextUtils.isEmpty treats null and an empty string alike, so an empty body gives status
        // 4006 instead of an empty label.
        if (!TextUtils.isEmpty(text)) {
            result.status = 0;
            result.label = text;
        } else {
            result.status = 4006;
        }
        callback.onResponse(result);
    }

    /**
     * Helper function that create cache entry.
     *
     * @param r HTTP response
     * @return Cache entry
     */
    public static com.android.volley.Cache.Entry buildCacheEntry(NetworkRequester n, com.android.volley.NetworkResponse r) {
        // Starts from the entry Volley derives from the response headers, or a blank entry when
        // that is null. Both lifetimes below are then set regardless of what the server headers
        // said.
        com.android.volley.Cache.Entry entry = com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(r);
        long now = System.currentTimeMillis();
        final long cacheHitButRefreshed = 60 * 60 * 1000; // in 1 hour cache will be hit, but also refreshed on background
        final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
        if (entry == null) {
            entry = new com.android.volley.Cache.Entry();
        }
        // For now = 1,000,000 ms, softTtl becomes 4,600,000 (one hour later) and ttl becomes
        // 87,400,000 (24 hours later).
        entry.softTtl = now + cacheHitButRefreshed;
        entry.ttl = now + cacheExpired;
        entry.data = r.data;
        String headerValue;
        // Date and Last-Modified are parsed only when present; if a header is absent, its field
        // keeps the value from parseCacheHeaders or the blank entry.
        headerValue = r.headers.get("Date");
        if (headerValue != null) {
            entry.serverDate = com.android.volley.toolbox.HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        headerValue = r.headers.get("Last-Modified");
        if (headerValue != null) {
            entry.lastModified = com.android.volley.toolbox.HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        entry.responseHeaders = r.headers;
        return entry;
    }
}
