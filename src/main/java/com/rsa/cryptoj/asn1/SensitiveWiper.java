package com.rsa.cryptoj.asn1;

/**
 * The wiper of SensitiveKeyData under the name its callers use: one shared instance (INSTANCE),
 * zeroize for a result buffer, and wipe for an array of buffers.
 */
public final class SensitiveWiper extends SensitiveKeyData.SensitiveWiper {
    public static final SensitiveWiper INSTANCE = new SensitiveWiper();

    private SensitiveWiper() {
    }

    public static void zeroize(byte[] data) {
        ArrayWiper.wipe(data);
    }

    public static void wipe(byte[][] data) {
        ArrayWiper.wipeAll(data);
    }
}
