package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a password as the input of a key derivation. */
public interface PasswordKey extends SecretKey {
    char[] getPassword();
}
