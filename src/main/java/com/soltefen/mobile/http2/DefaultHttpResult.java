package com.soltefen.mobile.http2;

public class DefaultHttpResult implements HttpResult {

    /** The HTTP status, or -1 when none was obtained. */
    public final int responseCode;
    public final String body;
    public final long durationMsec;
    public final long requestSize;
    /** The challenge key found in the body, or null. */
    public final String payload;

    public DefaultHttpResult(int responseCode, String body, long durationMsec, long requestSize, String payload) {
        this.responseCode = responseCode;
        this.body = body;
        this.durationMsec = durationMsec;
        this.requestSize = requestSize;
        this.payload = payload;
    }

    @Override
    public boolean isSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }
}
