package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a generated key pair. */
public interface KeyPair {
    PublicKey getPublic();

    PrivateKey getPrivate();
}
