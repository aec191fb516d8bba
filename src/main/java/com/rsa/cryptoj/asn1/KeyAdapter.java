package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;

/** A module's keys as JCA keys of their algorithm (RSA, DSA, EC, DH), each over the module key. */
public final class KeyAdapter {
    private KeyAdapter() {
    }

    public static java.security.PrivateKey wrap(String algorithm, PrivateKey key, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }

    public static java.security.PublicKey wrap(String algorithm, PublicKey key, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }

    public static java.security.PrivateKey adapt(String algorithm, PrivateKey key, CryptoModule module) {
        return wrap(algorithm, key, module);
    }

    public static java.security.PublicKey adapt(String algorithm, PublicKey key, CryptoModule module) {
        return wrap(algorithm, key, module);
    }
}
