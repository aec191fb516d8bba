package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a key pair generator. */
public interface KeyPairGenerator extends SensitiveData, Cloneable {
    /** @param params domain parameters, or input values ("keyBits", "pubExp" …) */
    void initialize(AlgorithmParams params, SecureRandom random);

    KeyPair generate();

    Object clone();
}
