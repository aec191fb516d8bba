package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a message digest. */
public interface MessageDigest extends SensitiveData, Cloneable {
    void update(byte[] data, int offset, int len);

    /** Writes the digest at output[offset] and restarts. @return its length */
    int digest(byte[] output, int offset);

    void reset();

    int getDigestSize();

    Object clone();
}
