package com.rsa.jsafe.provider;

import java.math.BigInteger;

import javax.crypto.spec.DHPublicKeySpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): an X9.42 Diffie-Hellman public key: y, p, g, q and the domain generation values j, seed, counter. */
public class X942DHPublicKeySpec extends DHPublicKeySpec {
    private final BigInteger q;
    private final BigInteger j;
    private final byte[] seed;
    private final BigInteger pGenCounter;

    public X942DHPublicKeySpec(BigInteger y, BigInteger p, BigInteger g, BigInteger q) {
        this(y, p, g, q, null, null, null);
    }

    public X942DHPublicKeySpec(BigInteger y, BigInteger p, BigInteger g, BigInteger q, BigInteger j, byte[] seed,
            BigInteger pGenCounter) {
        super(y, p, g);
        this.q = q;
        this.j = j;
        this.seed = seed == null ? null : seed.clone();
        this.pGenCounter = pGenCounter;
    }

    public BigInteger getQ() {
        return q;
    }

    public BigInteger getJ() {
        return j;
    }

    public byte[] getSeed() {
        return seed == null ? null : seed.clone();
    }

    public BigInteger getPGenCounter() {
        return pGenCounter;
    }
}
