package com.dyadicsec.mobile;

import android.util.Base64;

/**
 * Stand-in for the Dyadic SDK's helpers: Base64 text of bytes.
 */
public final class DYMobileUtils {
    private DYMobileUtils() {
    }

    public static String BytesToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
