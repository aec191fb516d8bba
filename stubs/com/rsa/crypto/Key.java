package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a key object of one module. */
public interface Key extends SensitiveData, Cloneable {
    /** The key's algorithm: "RSA", "DSA", "EC", "DH", or a secret key's cipher name. */
    String getAlg();

    CryptoModule getCryptoModule();

    Object clone();
}
