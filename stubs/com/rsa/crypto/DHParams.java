package com.rsa.crypto;

/** Stand-in for the crypto engine's API: Diffie-Hellman domain parameters (PKCS #3, or X9.42 with q and j). */
public interface DHParams extends PQGParams {
    /** The X9.42 cofactor j, or null. */
    BigNum getJ();

    byte[] getSeed();

    int getCounter();

    /** The private value's maximum bit length (PKCS #3), or 0. */
    int getMaxExponentLen();
}
