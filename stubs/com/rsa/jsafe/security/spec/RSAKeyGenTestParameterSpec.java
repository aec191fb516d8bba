package com.rsa.jsafe.security.spec;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): RSA key generation (ANSI X9.31) from given auxiliary start values, for known-answer tests. */
public class RSAKeyGenTestParameterSpec implements AlgorithmParameterSpec {
    private final int keysize;
    private final BigInteger publicExponent;
    private final byte[][] startValues;

    /** @param startValues Xp1, Xp2, Xp, Xq1, Xq2, Xq */
    public RSAKeyGenTestParameterSpec(int keysize, BigInteger publicExponent, byte[][] startValues) {
        this.keysize = keysize;
        this.publicExponent = publicExponent;
        this.startValues = new byte[6][];
        for (int i = 0; i < 6; i++) {
            this.startValues[i] = startValues[i].clone();
        }
    }

    public int getKeysize() {
        return keysize;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    public byte[] getXp1() {
        return startValues[0].clone();
    }

    public byte[] getXp2() {
        return startValues[1].clone();
    }

    public byte[] getXp() {
        return startValues[2].clone();
    }

    public byte[] getXq1() {
        return startValues[3].clone();
    }

    public byte[] getXq2() {
        return startValues[4].clone();
    }

    public byte[] getXq() {
        return startValues[5].clone();
    }
}
