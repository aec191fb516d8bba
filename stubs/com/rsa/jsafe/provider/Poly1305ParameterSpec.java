package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the key and nonce of a Poly1305 one-time key. */
public class Poly1305ParameterSpec implements AlgorithmParameterSpec {
    private final byte[] key;
    private final byte[] nonce;

    public Poly1305ParameterSpec(byte[] key, byte[] nonce) {
        this.key = key.clone();
        this.nonce = nonce.clone();
    }

    public byte[] getKey() {
        return key.clone();
    }

    public byte[] getNonce() {
        return nonce.clone();
    }
}
