package com.raltevo.android.vhbuildertools.n3;

import okhttp3.Request;

/**
 * Stand-in for the monitoring agent's OkHttp request hook (renamed outside code, not served): the
 * agent only observes, so the request is left as built.
 */
public final class c {
    private c() {
    }

    public static Request.Builder a(Request.Builder builder) {
        return builder;
    }
}
