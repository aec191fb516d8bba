package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SecureRandom;

/** The entropy that seeds the engine's generators: the platform's strong random. */
final class EntropySources {
    private EntropySources() {
    }

    static SecureRandom getEntropySource() {
        return com.rsa.jsafe.SecureRandomAdapter.adapt(new java.security.SecureRandom());
    }
}
