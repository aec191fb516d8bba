package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a message authentication code. */
public interface MAC extends SensitiveData, Cloneable {
    void init(SecretKey key, AlgInputParams params);

    /** Restarts with the same key. */
    void reset(AlgInputParams params);

    void update(byte[] data, int offset, int len);

    /** Writes the MAC at output[offset] and restarts. @return its length */
    int mac(byte[] output, int offset);

    boolean verify(byte[] mac, int offset, int len);

    int getMacLength();

    Object clone();
}
