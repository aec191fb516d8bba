package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a secret key. */
public interface SecretKey extends Key {
    /** A copy of the key bytes. */
    byte[] getKeyData();
}
