package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a private key. */
public interface PrivateKey extends Key {
    boolean isValid();
}
