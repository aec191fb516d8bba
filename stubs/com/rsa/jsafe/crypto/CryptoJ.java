package com.rsa.jsafe.crypto;

/**
 * Stand-in for Crypto-J's mode switch. The stand-in provider is not a validated FIPS module, so it
 * never reports FIPS 140 compliance; the mode is only recorded.
 */
public final class CryptoJ {
    private static int mode;
    private static boolean x931TestResult;

    private CryptoJ() {
    }

    public static synchronized void setMode(int newMode) throws JSAFE_InvalidUseException {
        mode = newMode;
    }

    /** Records the consistency test of the last X9.31 RSA key pair generated (reported nowhere). */
    public static synchronized void setX931TestResult(boolean passed) {
        x931TestResult = passed;
    }

    public static boolean isFIPS140Compliant() {
        return false;
    }
}
