package com.rsa.cryptoj.asn1;

import java.security.SecureRandom;

/**
 * JCA randoms over the engine's default random of a context (nonces, salts, serial numbers), and
 * the entropy and nonce a seeded random engine starts from. Its callers name the one random
 * getRandom, forContext, getSecureRandom and createRandom.
 */
public final class RandomFactory {
    private static final int ENTROPY_BYTES = 48;
    private static final int NONCE_BYTES = 16;

    private RandomFactory() {
    }

    public static SecureRandom getRandom(ProviderContext context) {
        return new SecureRandom(new RandomEngine(RandomSources.toCryptoRandom(null, context)), null) {
            private static final long serialVersionUID = 1L;
        };
    }

    public static SecureRandom getRandom() {
        return getRandom(DefaultProviderFactory.getDefault());
    }

    public static SecureRandom forContext(ProviderContext context) {
        return getRandom(context);
    }

    public static SecureRandom getSecureRandom(ProviderContext context) {
        return getRandom(context);
    }

    public static SecureRandom createRandom(ProviderContext context) {
        return getRandom(context);
    }

    /** Entropy input for a new generator, from the engine's entropy source. */
    public static byte[] entropy(ProviderContext context) {
        return EntropySources.getEntropySource().generateSeed(ENTROPY_BYTES);
    }

    /** A nonce for a new generator: the time and a counter, never repeated in this process. */
    public static byte[] nonce(ProviderContext context) {
        byte[] nonce = new byte[NONCE_BYTES];
        java.nio.ByteBuffer.wrap(nonce).putLong(System.nanoTime()).putLong(NONCE_COUNTER.incrementAndGet());
        return nonce;
    }

    private static final java.util.concurrent.atomic.AtomicLong NONCE_COUNTER = new java.util.concurrent.atomic.AtomicLong();
}
