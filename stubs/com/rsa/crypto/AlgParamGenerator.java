package com.rsa.crypto;

/** Stand-in for the crypto engine's API: a generator of domain parameters (DSA/DH "PQG"). */
public interface AlgParamGenerator {
    void initGen(AlgInputParams params, SecureRandom random);

    AlgorithmParams generate();
}
