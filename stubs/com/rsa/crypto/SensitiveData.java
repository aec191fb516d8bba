package com.rsa.crypto;

/**
 * Stand-in for the crypto engine's API (the vendor's native engine can't be had; com.rsa.crypto.jcm
 * does the work over BouncyCastle and the JDK): an object holding secrets that it can wipe.
 */
public interface SensitiveData {
    void clearSensitiveData();
}
