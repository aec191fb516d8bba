package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a request for DSA parameters of the given sizes and generation digest. */
public class DSAGenParameterSpec implements AlgorithmParameterSpec {
    private final int primePLen;
    private final int primeQLen;
    private final String digestName;

    public DSAGenParameterSpec(int primePLen, int primeQLen, String digestName) {
        this.primePLen = primePLen;
        this.primeQLen = primeQLen;
        this.digestName = digestName;
    }

    public int getPrimePLen() {
        return primePLen;
    }

    public int getPrimeQLen() {
        return primeQLen;
    }

    public String getDigestName() {
        return digestName;
    }
}
