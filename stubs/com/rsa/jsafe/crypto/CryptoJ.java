package com.rsa.jsafe.crypto;

/**
 * Stand-in for Crypto-J's mode switch. The stand-in provider is not a validated FIPS module, so it
 * never reports FIPS 140 compliance; the mode is only recorded.
 */
public final class CryptoJ {
    private static int mode;

    private CryptoJ() {
    }

    public static synchronized void setMode(int newMode) throws JSAFE_InvalidUseException {
        mode = newMode;
    }

    public static boolean isFIPS140Compliant() {
        return false;
    }
}
