package com.rsa.jsafe.provider;

import java.math.BigInteger;

import javax.crypto.spec.DHPrivateKeySpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): an X9.42 Diffie-Hellman private key: x, p, g, q and the domain generation values j, seed, counter. */
public class X942DHPrivateKeySpec extends DHPrivateKeySpec {
    private final BigInteger q;
    private final BigInteger j;
    private final byte[] seed;
    private final BigInteger pGenCounter;

    public X942DHPrivateKeySpec(BigInteger x, BigInteger p, BigInteger g, BigInteger q) {
        this(x, p, g, q, null, null, null);
    }

    public X942DHPrivateKeySpec(BigInteger x, BigInteger p, BigInteger g, BigInteger q, BigInteger j, byte[] seed,
            BigInteger pGenCounter) {
        super(x, p, g);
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
