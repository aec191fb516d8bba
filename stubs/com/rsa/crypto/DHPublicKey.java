package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a Diffie-Hellman public key. */
public interface DHPublicKey extends PublicKey {
    BigNum getY();

    DHParams getParams();
}
