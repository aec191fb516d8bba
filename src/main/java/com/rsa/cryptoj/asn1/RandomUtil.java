package com.rsa.cryptoj.asn1;

/** Fresh entropy for a JCA random before it makes a content key (when CSP reseeding is enabled). */
final class RandomUtil {
    private RandomUtil() {
    }

    static void seedRandom(java.security.SecureRandom random) {
        if (random != null) {
            SeedUtil.seedRandom(com.rsa.jsafe.SecureRandomAdapter.adapt(random));
        }
    }
}
