package com.rsa.mfasecuridlib.internal;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a network request for a URL and reports its result to the listener.
 */
public class NetworkRequester extends BaseServerRequest {
    public static final int METHOD_GET = 0;

    public String url;

    /**
     * Creates a JSON request for the given URL.
     * @param url request URL
     */
    public NetworkRequester(String url) {
        this.url = url;
        requestQueue = createJsonRequest();
    }

    // the type decides between a string, a byte and a JSON request
    public NetworkRequester(int method, String url) {
        this.url = url;
        requestQueue = (method == METHOD_GET || !IntHelper.isSame(method, 2)) ?
                (method == METHOD_GET || !IntHelper.isSame(method, 3)) ?
                        createJsonRequest() : createByteRequest() : createStringRequest();
    }

    @Override
    public com.raltevo.android.vhbuildertools.e3.n createRequest() {
        LogHelper.logDetail("com.rsa.mfasecuridlib.internal.j4","getRequest", "Adding request to queue",
                "request: " + requestQueue.toString());
        timestamp = System.currentTimeMillis();
        return requestQueue;
    }

    public final com.raltevo.android.vhbuildertools.e3.n createByteRequest() {
        com.raltevo.android.vhbuildertools.e3.n<byte[]> request = new ByteArrayRequest(0,
                url, null, null, null) {
            @Override
            public com.raltevo.android.vhbuildertools.e3.p<byte[]> parseNetworkResponse(com.raltevo.android.vhbuildertools.e3.k response) {
                com.raltevo.android.vhbuildertools.e3.p<byte[]> r =
                        com.raltevo.android.vhbuildertools.e3.p.c(response.b, com.raltevo.android.vhbuildertools.f3.e
                                .e(response));
                if (r.b()) {
                    onByteResponse(r.a);
                } else {
                    onErrorResponse(r.c);
                }
                return r;
            }

            @Override
            public com.raltevo.android.vhbuildertools.e3.u parseNetworkError(com.raltevo.android.vhbuildertools.e3.u error) {
                onErrorResponse(error);
                return error;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(RetryPolicyFactory.createRetryPolicy());
        request.setTag(1);
        return request;
    }

    public final com.raltevo.android.vhbuildertools.e3.n createJsonRequest() {
        com.raltevo.android.vhbuildertools.e3.n<JSONObject> request = new com.raltevo.android.vhbuildertools.f3.i(0,
                url, null, null, null) {
            @Override
            public com.raltevo.android.vhbuildertools.e3.p<JSONObject> parseNetworkResponse(com.raltevo.android.vhbuildertools.e3.k response) {
                com.raltevo.android.vhbuildertools.e3.p<JSONObject> r;
                try {
                    String result = new String(response.b, com.raltevo.android.vhbuildertools.f3.e.f(response.c));
                    LogHelper.logDetail("com.rsa.mfasecuridlib.internal.j4",
                            "parseNetworkResponse", "parse network response", "response: " + result);
                    JSONObject responseJSON = new JSONObject(result);
                    r = com.raltevo.android.vhbuildertools.e3.p.c(responseJSON,
                            buildCacheEntry(NetworkRequester.this, response));
                } catch (UnsupportedEncodingException e) {
                    r = com.raltevo.android.vhbuildertools.e3.p.a(new com.raltevo.android.vhbuildertools.e3.m(e));
                } catch (JSONException je) {
                    r = com.raltevo.android.vhbuildertools.e3.p.a(new com.raltevo.android.vhbuildertools.e3.m(je));
                }

                if (r.b()) {
                    onJsonResponse(r.a);
                } else {
                    onErrorResponse(r.c);
                }
                return r;
            }

            @Override
            public com.raltevo.android.vhbuildertools.e3.u parseNetworkError(com.raltevo.android.vhbuildertools.e3.u error) {
                onErrorResponse(error);
                return error;
            }

        };
        request.setShouldCache(false);
        request.setRetryPolicy(RetryPolicyFactory.createRetryPolicy());
        request.setTag(1);
        return request;
    }

    public final com.raltevo.android.vhbuildertools.e3.n createStringRequest() {
        com.raltevo.android.vhbuildertools.e3.n<String> request = new com.raltevo.android.vhbuildertools.f3.m(0,
                url, null, null) {
            @Override
            public com.raltevo.android.vhbuildertools.e3.p<String> parseNetworkResponse(com.raltevo.android.vhbuildertools.e3.k response) {
                String charset;
                com.raltevo.android.vhbuildertools.e3.p<String> r;
                try {
                    charset = com.raltevo.android.vhbuildertools.f3.e.f(response.c);
                    r = com.raltevo.android.vhbuildertools.e3.p.c(new String(response.b, charset),
                            buildCacheEntry(NetworkRequester.this, response));
                } catch (UnsupportedEncodingException e) {
                    r = com.raltevo.android.vhbuildertools.e3.p.a(new com.raltevo.android.vhbuildertools.e3.m(e));
                }
                if (r.b()) {
                    onStringResponse(r.a);
                } else {
                    onErrorResponse(r.c);
                }
                return r;
            }

            @Override
            public com.raltevo.android.vhbuildertools.e3.u parseNetworkError(com.raltevo.android.vhbuildertools.e3.u error) {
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
        long elapsed = System.currentTimeMillis() - timestamp;
        LogHelper.logMessage("com.rsa.mfasecuridlib.internal.j4", url + " response time: " + elapsed);
        NetworkResult result = new NetworkResult();
        result.responseTime = elapsed;
        if (data != null) {
            result.resultCode = 0;
            result.data = data;
        } else {
            result.resultCode = 4006;
        }
        resultListener.onResult(result);
    }

    private void onJsonResponse(JSONObject json) {
        long elapsed = System.currentTimeMillis() - timestamp;
        LogHelper.logMessage("com.rsa.mfasecuridlib.internal.j4", url + " response time: " + elapsed);
        NetworkResult result = new NetworkResult();
        result.responseTime = elapsed;
        if (json != null) {
            LogHelper.logDetail("com.rsa.mfasecuridlib.internal.j4", "onJsonResponse", "json response received",
                    "response: " + json.toString());
            result.resultCode = 0;
            result.body = json.toString();
        } else {
            result.resultCode = 4006;
        }
        resultListener.onResult(result);
    }

    private void onStringResponse(String text) {
        long elapsed = System.currentTimeMillis() - timestamp;
        LogHelper.logMessage("com.rsa.mfasecuridlib.internal.j4", url + " response time: " + elapsed);
        LogHelper.logDetail("com.rsa.mfasecuridlib.internal.j4", "onStringResponse", "response received",
                "response: " + text);
        NetworkResult result = new NetworkResult();
        result.responseTime = elapsed;
        if (!TextUtils.isEmpty(text)) {
            result.resultCode = 0;
            result.body = text;
        } else {
            result.resultCode = 4006;
        }
        resultListener.onResult(result);
    }

    /**
     * Helper function that create cache entry.
     *
     * @param r HTTP response
     * @return Cache entry
     */
    public static com.raltevo.android.vhbuildertools.e3.b.a buildCacheEntry(NetworkRequester n, com.raltevo.android.vhbuildertools.e3.k r) {
        com.raltevo.android.vhbuildertools.e3.b.a entry = com.raltevo.android.vhbuildertools.f3.e.e(r);
        long now = System.currentTimeMillis();
        final long cacheHitButRefreshed = 60 * 60 * 1000; // in 1 hour cache will be hit, but also refreshed on background
        final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
        if (entry == null) {
            entry = new com.raltevo.android.vhbuildertools.e3.b.a();
        }
        entry.f = now + cacheHitButRefreshed;
        entry.e = now + cacheExpired;
        entry.a = r.b;
        String headerValue;
        headerValue = r.c.get("Date");
        if (headerValue != null) {
            entry.c = com.raltevo.android.vhbuildertools.f3.e.h(headerValue);
        }
        headerValue = r.c.get("Last-Modified");
        if (headerValue != null) {
            entry.d = com.raltevo.android.vhbuildertools.f3.e.h(headerValue);
        }
        entry.g = r.c;
        return entry;
    }
}
