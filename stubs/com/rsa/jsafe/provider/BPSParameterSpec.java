package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the tweak of BPS format-preserving encryption. */
public class BPSParameterSpec implements AlgorithmParameterSpec {
    private final byte[] tweak;

    public BPSParameterSpec(byte[] tweak) {
        this.tweak = tweak.clone();
    }

    /** The tweak as the cipher's IV. */
    public byte[] convertToIV() {
        return tweak.clone();
    }
}
