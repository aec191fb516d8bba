package com.raltevo.android.vhbuildertools.network;

import okhttp3.Request;

/**
 * Stand-in for the bank's request-signing library, which can't be had: it leaves the request as
 * built (no signature headers), so requests reach the local stand-in server unchanged.
 */
public final class RequestSigner {
    private RequestSigner() {
    }

    public static Request.Builder sign(Request.Builder builder) {
        return builder;
    }
}
