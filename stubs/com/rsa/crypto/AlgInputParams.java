package com.rsa.crypto;

/**
 * Stand-in for the crypto engine's API: named input values of an operation ("iv", "keyBits",
 * "salt", "iterCount", "digest" …).
 */
public interface AlgInputParams extends AlgorithmParams {
    void set(String name, Object value);

    /** The value, or null when it is not set. */
    Object get(String name);
}
