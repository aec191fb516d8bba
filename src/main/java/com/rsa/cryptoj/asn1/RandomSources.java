package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.SecureRandomAdapter;

/**
 * The engine random an operation uses: the caller's JCA random when one is given, else the default
 * random of the context's default module. Its callers name the one conversion create, select,
 * selectRandom, wrap and toCryptoRandom.
 */
public final class RandomSources {
    private RandomSources() {
    }

    public static SecureRandom toCryptoRandom(java.security.SecureRandom random, ProviderContext context) {
        if (random == null) {
            return ModuleRegistry.getDefaultModule(context).newSecureRandom(FipsModuleLoader.getDefaultRandomAlgorithm());
        }
        return SecureRandomAdapter.adapt(random);
    }

    public static SecureRandom create(java.security.SecureRandom random, ProviderContext context) {
        return toCryptoRandom(random, context);
    }

    public static SecureRandom select(java.security.SecureRandom random, ProviderContext context) {
        return toCryptoRandom(random, context);
    }

    public static SecureRandom selectRandom(java.security.SecureRandom random, ProviderContext context) {
        return toCryptoRandom(random, context);
    }

    public static SecureRandom wrap(java.security.SecureRandom random, ProviderContext context) {
        return toCryptoRandom(random, context);
    }
}
