package com.rsa.jsafe;

import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.RandomEngine;
import com.rsa.cryptoj.asn1.RandomSources;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): the library's defaults (random, FIPS 140 context). */
public final class CryptoJ {
    private CryptoJ() {
    }

    /** A new random over the default module's default generator. */
    public static Object getDefaultRandom() {
        return new JSAFE_SecureRandom(new RandomEngine(RandomSources.toCryptoRandom(null,
                DefaultProviderFactory.getDefault()))) {
            private static final long serialVersionUID = 1L;
        };
    }

    public static FIPS140Context getFIPS140Context() {
        return new FIPS140Context();
    }
}
