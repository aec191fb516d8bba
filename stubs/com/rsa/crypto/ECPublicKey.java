package com.rsa.crypto;

/** Stand-in for the crypto engine's API: an elliptic-curve public key. */
public interface ECPublicKey extends PublicKey {
    ECPoint getPublicPoint();

    ECParams getParams();
}
