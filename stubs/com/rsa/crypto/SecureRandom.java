package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a random number generator. */
public interface SecureRandom extends SensitiveData {
    void nextBytes(byte[] bytes);

    void setSeed(byte[] seed);

    byte[] generateSeed(int numBytes);
}
