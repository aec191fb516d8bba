package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SecureRandom;

import java.nio.ByteBuffer;

/**
 * Fresh entropy for a random before it makes keys (when CSP reseeding is enabled), and the mixing
 * of a DRBG's personalization string with this instance's identity.
 */
public final class SeedUtil {
    private static final int RESEED_BYTES = 32;

    private SeedUtil() {
    }

    public static void seedRandom(SecureRandom random) {
        if (random != null && FipsModuleLoader.isCspReseedEnabled()) {
            byte[] seed = new byte[RESEED_BYTES];
            new java.security.SecureRandom().nextBytes(seed);
            random.setSeed(seed);
            ArrayWiper.wipe(seed);
        }
    }

    /**
     * The personalization string followed by the time, the thread and the process's identity, so
     * that two generators given the same string still differ (when personalization is enabled).
     */
    public static byte[] mixSeed(byte[] personalization) {
        byte[] given = personalization == null ? new byte[0] : personalization;
        if (!FipsModuleLoader.isPersonalizationEnabled()) {
            return given.clone();
        }
        ByteBuffer mixed = ByteBuffer.allocate(given.length + 3 * Long.BYTES);
        mixed.put(given);
        mixed.putLong(System.nanoTime());
        mixed.putLong(Thread.currentThread().getId());
        mixed.putLong(ProcessHandle.current().pid());
        return mixed.array();
    }
}
