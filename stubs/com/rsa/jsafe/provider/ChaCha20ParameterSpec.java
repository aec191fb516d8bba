package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the nonce and initial block counter of ChaCha20. */
public class ChaCha20ParameterSpec implements AlgorithmParameterSpec {
    private final int counter;
    private final byte[] nonce;

    public ChaCha20ParameterSpec(byte[] nonce) {
        this(0, nonce);
    }

    public ChaCha20ParameterSpec(int counter, byte[] nonce) {
        this.counter = counter;
        this.nonce = nonce.clone();
    }

    public int getCounterValue() {
        return counter;
    }

    public byte[] getNonce() {
        return nonce.clone();
    }
}
