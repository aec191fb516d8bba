/*
 * Exposes a static isEnabled check that returns true on every call.
 */
package com.raltevo.android.vhbuildertools.devconsole2;

public final class Features {
    public static boolean isEnabled() {
        return true;
    }
}
