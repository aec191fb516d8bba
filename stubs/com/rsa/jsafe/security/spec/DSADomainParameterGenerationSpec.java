package com.rsa.jsafe.security.spec;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the seed and counter that DSA domain parameters are generated from (FIPS 186), to regenerate or verify them. */
public class DSADomainParameterGenerationSpec implements AlgorithmParameterSpec {
    private final byte[] seedBytes;
    private final int counter;

    public DSADomainParameterGenerationSpec(byte[] seedBytes, int counter) {
        this.seedBytes = seedBytes.clone();
        this.counter = counter;
    }

    public byte[] getSeedBytes() {
        return seedBytes.clone();
    }

    public int getCounter() {
        return counter;
    }
}
