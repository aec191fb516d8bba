/*
 * Supplies random bytes from one shared CTRDRBG SecureRandom from the Jsafe FIPS provider.
 * getInstance lazily creates the single instance, and fillRandom fills caller buffers under that
 * instance's lock.
 */
package com.rsa.mfasecuridlib.internal;

import java.security.SecureRandom;

public class RandomSource {
    public SecureRandom random;

    public static RandomSource instance;

    public RandomSource() {
        // Any failure leaves random null. fillRandom then throws instead of leaving its output
        // unfilled.
        try {
            this.random = SecureRandom.getInstance("CTRDRBG", FipsProviderInstaller.getJsafeProvider());
            random.generateSeed(20);
        } catch (Exception ex) {

        }
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized RandomSource getInstance() {
        if (instance == null) {
            instance = new RandomSource();
        }
        return instance;
    }

    public synchronized void fillRandom(byte[] output) {
        // Null or empty buffers return before the availability check, so they never throw.
        if (output == null || output.length == 0) {
            return;
        }
        if (random == null) {
            throw new IllegalStateException("CTRDRBG SecureRandom is not available");
        }
        random.nextBytes(output);
    }
}
