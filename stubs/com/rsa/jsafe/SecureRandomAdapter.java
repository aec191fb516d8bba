package com.rsa.jsafe;

import com.rsa.crypto.SecureRandom;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): a JCA random as the engine's random. */
public final class SecureRandomAdapter implements SecureRandom {
    private final java.security.SecureRandom random;

    private SecureRandomAdapter(java.security.SecureRandom random) {
        this.random = random;
    }

    public static SecureRandom adapt(java.security.SecureRandom random) {
        return random == null ? null : new SecureRandomAdapter(random);
    }

    @Override
    public void nextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }

    @Override
    public void setSeed(byte[] seed) {
        random.setSeed(seed);
    }

    @Override
    public byte[] generateSeed(int numBytes) {
        return random.generateSeed(numBytes);
    }

    @Override
    public void clearSensitiveData() {
    }
}
