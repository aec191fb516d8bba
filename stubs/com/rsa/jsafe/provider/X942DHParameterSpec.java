package com.rsa.jsafe.provider;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): X9.42 Diffie-Hellman parameters, which add the subprime q. */
public class X942DHParameterSpec extends DHParameterSpec {
    private final BigInteger q;

    public X942DHParameterSpec(BigInteger p, BigInteger g, BigInteger q) {
        super(p, g);
        this.q = q;
    }

    public BigInteger getQ() {
        return q;
    }
}
