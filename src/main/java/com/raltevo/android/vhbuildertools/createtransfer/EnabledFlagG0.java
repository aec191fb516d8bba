/*
 * Reports a flag whose static check returns true on every call.
 */
package com.raltevo.android.vhbuildertools.createtransfer;

public final class EnabledFlagG0 {
    public static boolean isEnabled() {
        return true;
    }
}
