package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a key derivation function (PBKDF2, scrypt, HKDF, single-step …). */
public interface KDF extends SensitiveData, Cloneable {
    /** Derives a key from the input secret (a PasswordKey for password-based KDFs). */
    SecretKey generate(SecretKey input, AlgInputParams params);

    Object clone();
}
