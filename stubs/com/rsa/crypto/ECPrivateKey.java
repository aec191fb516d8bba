package com.rsa.crypto;

/** Stand-in for the crypto engine's API: an elliptic-curve private key. */
public interface ECPrivateKey extends PrivateKey {
    BigNum getD();

    ECParams getParams();
}
