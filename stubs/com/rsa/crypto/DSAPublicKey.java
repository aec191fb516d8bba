package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a DSA public key. */
public interface DSAPublicKey extends PublicKey {
    BigNum getY();

    DSAParams getParams();
}
