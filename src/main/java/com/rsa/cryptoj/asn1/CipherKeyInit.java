package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecretKey;

/**
 * Checks a key, algorithm or key generation request against the rules of the module's context
 * before an operation starts (purpose 1 key generation, 2 signing, 3 encryption).
 */
public final class CipherKeyInit {
    private CipherKeyInit() {
    }

    public static void init(int purpose, CryptoModule module, AlgInputParams params)
            throws java.security.InvalidAlgorithmParameterException {
        throw new UnsupportedOperationException("not yet");
    }

    public static void init(int purpose, CryptoModule module, SecretKey key) {
        throw new UnsupportedOperationException("not yet");
    }

    public static void verifyKey(int purpose, CryptoModule module, SecretKey key) {
        init(purpose, module, key);
    }

    public static void validate(int purpose, CryptoModule module, PrivateKey key) {
        throw new UnsupportedOperationException("not yet");
    }

    public static void validate(int purpose, CryptoModule module, String algorithm) {
        throw new UnsupportedOperationException("not yet");
    }

    public static void checkKey(int purpose, CryptoModule module, PublicKey key) {
        throw new UnsupportedOperationException("not yet");
    }

    public static void checkKey(int purpose, CryptoModule module, PrivateKey key) {
        validate(purpose, module, key);
    }
}
