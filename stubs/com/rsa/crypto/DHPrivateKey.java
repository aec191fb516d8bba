package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a Diffie-Hellman private key. */
public interface DHPrivateKey extends PrivateKey {
    BigNum getX();

    DHParams getParams();
}
