package com.raltevo.android.vhbuildertools.codec;

import android.util.Base64;

/**
 * Base64 text of the SDK's binary samples.
 */
public final class Base64Util {
    private Base64Util() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
