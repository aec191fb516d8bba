package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a signature scheme (digest and signing algorithm). */
public interface Signature extends SensitiveData, Cloneable {
    void initSign(PrivateKey key, AlgInputParams params, SecureRandom random);

    void initVerify(PublicKey key, AlgInputParams params);

    /** Restarts with new parameters (e.g. PSS salt length), keeping the key. */
    void reInit(AlgInputParams params);

    void update(byte[] data, int offset, int len);

    byte[] sign();

    boolean verify(byte[] signature);

    Object clone();
}
