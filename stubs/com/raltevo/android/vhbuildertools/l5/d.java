package com.raltevo.android.vhbuildertools.l5;

import android.content.Context;
import org.json.JSONObject;

/** Stand-in for the carrier-authentication SDK's client builder. */
public final class d {
    private final Context context;
    private int timeoutMillis = 30000;
    private com.raltevo.android.vhbuildertools.q5.h resolver;
    private com.raltevo.android.vhbuildertools.q5.e<JSONObject> fetcher;

    private d(Context context) {
        this.context = context;
    }

    public static d b(Context context) {
        return new d(context);
    }

    /** Timeout in ms. */
    public d h(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public d f(com.raltevo.android.vhbuildertools.q5.h resolver) {
        this.resolver = resolver;
        return this;
    }

    public d e(com.raltevo.android.vhbuildertools.q5.e<JSONObject> fetcher) {
        this.fetcher = fetcher;
        return this;
    }

    /** Option flags the stand-in does not use. */
    public d d(boolean flag) {
        return this;
    }

    public d g(boolean flag) {
        return this;
    }

    public c<JSONObject> a() {
        return new c<>(context, timeoutMillis, resolver, fetcher);
    }
}
