package com.raltevo.android.vhbuildertools.network;

import okhttp3.Request;

/**
 * Stand-in for the request-signing hook (outside code that can't be had): the app's HTTP clients
 * call it after the URL, headers and body are on the builder. It leaves the request unchanged.
 */
public final class RequestSigner {
    private RequestSigner() {
    }

    public static void sign(Request.Builder builder) {
    }
}
