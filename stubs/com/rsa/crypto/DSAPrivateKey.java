package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a DSA private key. */
public interface DSAPrivateKey extends PrivateKey {
    BigNum getX();

    DSAParams getParams();
}
