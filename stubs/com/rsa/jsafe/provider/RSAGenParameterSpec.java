package com.rsa.jsafe.provider;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): an RSA key pair's modulus size and public exponent. */
public class RSAGenParameterSpec implements AlgorithmParameterSpec {
    private final int modulusSize;
    private final BigInteger publicExponent;

    public RSAGenParameterSpec(int modulusSize, BigInteger publicExponent) {
        this.modulusSize = modulusSize;
        this.publicExponent = publicExponent;
    }

    public int getModulusSize() {
        return modulusSize;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }
}
