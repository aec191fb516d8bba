/*
 * Only mode 1 maps to NoPadding; other values throw NullPointerException.
 */
package com.rsa.mfasecuridlib.internal;

public final class PaddingModes {
    public static String paddingName(int mode) {
        if (mode == 1) {
            return "NoPadding";
        }
        throw null;
    }
}
