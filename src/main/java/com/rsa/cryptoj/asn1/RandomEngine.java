package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SecureRandom;

import java.security.SecureRandomSpi;

/**
 * The SecureRandom service over an engine random. Seeded is a generator started from given entropy
 * and nonce (a SHA-256 hash DRBG of the engine).
 */
public class RandomEngine extends SecureRandomSpi {
    private static final long serialVersionUID = 1L;

    private final transient SecureRandom random;

    public RandomEngine(SecureRandom random) {
        this.random = random;
    }

    @Override
    protected void engineSetSeed(byte[] seed) {
        random.setSeed(seed);
    }

    @Override
    protected void engineNextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }

    @Override
    protected byte[] engineGenerateSeed(int numBytes) {
        return random.generateSeed(numBytes);
    }

    /** A generator started from the given entropy input and nonce. */
    public static final class Seeded extends RandomEngine {
        private static final long serialVersionUID = 1L;

        public Seeded(byte[] entropy, byte[] nonce) {
            super(seededRandom(entropy, nonce));
        }

        private static SecureRandom seededRandom(byte[] entropy, byte[] nonce) {
            SecureRandom random = ModuleRegistry.getDefaultModule(DefaultProviderFactory.getDefault())
                    .newSecureRandom("HashDRBG/SHA256");
            random.setSeed(entropy);
            random.setSeed(nonce);
            return random;
        }
    }
}
