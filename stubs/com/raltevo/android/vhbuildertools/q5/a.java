package com.raltevo.android.vhbuildertools.q5;

/** Stand-in for the carrier-authentication SDK's call context handed to the app's resolver and fetcher. */
public final class a {
    public final android.content.Context context;

    public a(android.content.Context context) {
        this.context = context;
    }
}
