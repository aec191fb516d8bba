package com.raltevo.android.vhbuildertools.Za;

/** Key seed of the device-risk SDK's hidden strings. The real seed is not in the sources: 0 decodes nothing. */
public final class F {
    private F() {}

    public static int c() {
        return 0;
    }
}
