package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a secret key generator. */
public interface KeyGenerator extends SensitiveData {
    void initialize(AlgInputParams params);

    SecretKey generate(int keyBits, SecureRandom random);
}
