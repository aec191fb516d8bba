package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;

/** Builds a module's keys from the parts of the JSAFE key formats: domain parts first, key values last. */
public final class KeyBuilder2 {
    private KeyBuilder2() {
    }

    public static PublicKey buildPublicKey(String algorithm, byte[][] parts, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }

    public static PublicKey buildPublicKey(String algorithm, byte[][] values, DomainParams params, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }

    public static PrivateKey buildPrivateKey(String algorithm, byte[][] parts, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }

    public static PrivateKey buildPrivateKey(String algorithm, byte[][] values, DomainParams params, CryptoModule module) {
        throw new UnsupportedOperationException("not yet");
    }
}
