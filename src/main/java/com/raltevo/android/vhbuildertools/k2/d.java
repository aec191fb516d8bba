package com.raltevo.android.vhbuildertools.k2;

/**
 * The shared helper every {@link Table} holds; a() gives the one default instance.
 */
public class d {
    private static final d DEFAULT = new d();

    public static d a() {
        return DEFAULT;
    }
}
