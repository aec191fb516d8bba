package com.rsa.crypto;

/** Stand-in for the crypto engine's API: parameters of an algorithm (domain parameters, or named input values). */
public interface AlgorithmParams extends SensitiveData, Cloneable {
    Object clone();
}
