package com.rsa.jsse.engine.util;

import com.rsa.jsafe.crypto.CryptoJ;

/** Whether the crypto module runs, or must run, in FIPS 140 mode; it decides how services are registered. */
public final class FipsStatus {
    private FipsStatus() {
    }

    public static boolean isFipsMode() {
        return CryptoJ.isFIPS140Compliant();
    }

    /** Only a validated module can be held to FIPS mode, and it says so itself. */
    public static boolean isFipsRequired() {
        return CryptoJ.isFIPS140Compliant();
    }
}
